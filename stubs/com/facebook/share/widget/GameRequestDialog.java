// Stand-in for the Facebook SDK class GameRequestDialog, written for running the game's code
// under Robolectric. show() starts FacebookActivity for result with the request's message, "to"
// and title; the result, forwarded through CallbackManager, is reported to the registered
// FacebookCallback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {
    private static final String TAG = "GameRequestDialog";

    public static final int REQUEST_CODE = 0xFB02;

    /** String extras of the intent that starts FacebookActivity. */
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_TITLE = "title";

    /** String extra of the result data: the request id. */
    public static final String EXTRA_REQUEST_ID = "request";
    /** String extra of the result data: the recipients, comma-separated. */
    public static final String EXTRA_RECIPIENTS = "to";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any game request callback registered earlier with the same CallbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager; use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        handleResult(resultCode, data, callback);
                    }
                });
    }

    public void show(GameRequestContent content) {
        Log.d(TAG, "show to=" + content.getTo());
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        intent.putExtra(EXTRA_TO, content.getTo());
        intent.putExtra(EXTRA_TITLE, content.getTitle());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void handleResult(int resultCode, Intent data, FacebookCallback<Result> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "game request canceled");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        String error = null;
        String requestId = null;
        if (resultCode != Activity.RESULT_OK) {
            error = "Unexpected game request result code " + resultCode;
        } else {
            requestId = data == null ? null : data.getStringExtra(EXTRA_REQUEST_ID);
            if (requestId == null || requestId.isEmpty()) {
                error = "Game request result holds no request id";
            }
        }
        if (error != null) {
            Log.w(TAG, error);
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
            return;
        }
        List<String> recipients = parseRecipients(data.getStringExtra(EXTRA_RECIPIENTS));
        Log.d(TAG, "game request sent to " + recipients);
        if (callback != null) {
            callback.onSuccess(new Result(requestId, recipients));
        }
    }

    /**
     * Splits "a, b,c" into [a, b, c], dropping empty parts; null gives an empty list.
     */
    private static List<String> parseRecipients(String recipients) {
        List<String> list = new ArrayList<String>();
        if (recipients != null) {
            for (String part : recipients.split(",")) {
                String id = part.trim();
                if (!id.isEmpty()) {
                    list.add(id);
                }
            }
        }
        return Collections.unmodifiableList(list);
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        private Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
