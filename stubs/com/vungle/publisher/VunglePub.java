// Stand-in for the Vungle VunglePub class, written for running the game's code under
// Robolectric. init makes an ad playable (posted onAdPlayableChanged(true)); a play reports
// start, a completed view of a fixed length and end (posted), then the ad is playable again.
// No video is played.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener callback is posted to the main looper, so callbacks run later, in the order
 * posted, and never inside init or playAd themselves; each dispatch walks a copy of the listener
 * list, so listeners may be changed from within a callback. A playAd call while no ad is playable
 * posts onAdUnavailable, with a reason picked from whether init ran and whether a play is running.
 * onResume and onPause only log.
 */
public class VunglePub {
    private static final String TAG = "VunglePub";
    private static final int VIDEO_DURATION_MILLIS = 15000;

    private static VunglePub sInstance;

    private final List<EventListener> mListeners = new ArrayList<EventListener>();
    private String mAppId;
    private volatile boolean mPlayable = false;
    private volatile boolean mPlaying = false;

    private VunglePub() {
    }

    public static synchronized VunglePub getInstance() {
        if (sInstance == null) {
            sInstance = new VunglePub();
        }
        return sInstance;
    }

    public boolean init(Context context, String appId) {
        Log.d(TAG, "init " + appId);
        mAppId = appId;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying) {
                    // The running play makes the ad playable again when it ends.
                    return;
                }
                mPlayable = true;
                for (EventListener listener : listenersCopy()) {
                    listener.onAdPlayableChanged(true);
                }
            }
        });
        return true;
    }

    public void setEventListeners(EventListener... listeners) {
        synchronized (mListeners) {
            mListeners.clear();
            if (listeners != null) {
                for (EventListener listener : listeners) {
                    if (listener != null) {
                        mListeners.add(listener);
                    }
                }
            }
        }
    }

    public void clearEventListeners() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void playAd() {
        if (!mPlayable) {
            final String reason;
            if (mAppId == null) {
                reason = "init was not called";
            } else if (mPlaying) {
                reason = "an ad is already playing";
            } else {
                reason = "no ad is playable yet";
            }
            Log.w(TAG, "playAd: " + reason);
            post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listenersCopy()) {
                        listener.onAdUnavailable(reason);
                    }
                }
            });
            return;
        }
        Log.d(TAG, "playAd " + mAppId);
        mPlayable = false;
        mPlaying = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listenersCopy()) {
                    listener.onAdStart();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listenersCopy()) {
                    listener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listenersCopy()) {
                    listener.onAdEnd(false);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                mPlaying = false;
                mPlayable = true;
                for (EventListener listener : listenersCopy()) {
                    listener.onAdPlayableChanged(true);
                }
            }
        });
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    private List<EventListener> listenersCopy() {
        synchronized (mListeners) {
            return new ArrayList<EventListener>(mListeners);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
