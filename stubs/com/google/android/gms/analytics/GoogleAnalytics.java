/*
 * Stand-in for the Google Analytics client GoogleAnalytics, written for running the game's code
 * under Robolectric, where Google's servers cannot be reached. It hands out one instance per
 * process, a Logger that keeps its level, and Trackers that log their hits instead of sending
 * them. newTracker(int) reads the "ga_trackingId" string from the given XML resource.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Keeps one instance per process, built on the application context. Unlike the library, its
 * trackers send nothing, and newTracker(int) takes only ga_trackingId from the XML resource,
 * ignoring any other tracker settings there.
 */
public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static final String KEY_TRACKING_ID = "ga_trackingId";

    private static GoogleAnalytics sInstance;

    private final Context mContext;
    private final Logger mLogger = new LevelLogger();

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new GoogleAnalytics(app != null ? app : context);
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Tracker newTracker(String trackingId) {
        Log.d(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        String trackingId = readTrackingId(configResId);
        if (trackingId == null) {
            Log.w(TAG, "no " + KEY_TRACKING_ID + " in tracker resource " + configResId);
        }
        return newTracker(trackingId);
    }

    private String readTrackingId(int configResId) {
        XmlResourceParser parser = mContext.getResources().getXml(configResId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && KEY_TRACKING_ID.equals(parser.getAttributeValue(null, "name"))) {
                    String value = parser.nextText();
                    return value == null ? null : value.trim();
                }
                event = parser.next();
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("cannot read tracker resource " + configResId, e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read tracker resource " + configResId, e);
        } finally {
            parser.close();
        }
    }

    /**
     * Stores the level but filters nothing, unlike the library's logger, which limits its own
     * output to that level.
     */
    private static class LevelLogger implements Logger {
        private int mLevel;

        @Override
        public void setLogLevel(int level) {
            mLevel = level;
            Log.d("Logger", "log level " + level);
        }
    }
}
