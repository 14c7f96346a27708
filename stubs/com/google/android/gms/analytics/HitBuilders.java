/*
 * Stand-in for the Google Analytics HitBuilders, written for running the game's code under
 * Robolectric. EventBuilder builds the parameter map of an event hit ("&t", "&ec", "&ea").
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    private HitBuilders() {
    }

    public static class EventBuilder {
        private String mCategory;
        private String mAction;

        public EventBuilder setCategory(String category) {
            mCategory = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            mAction = action;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("&t", "event");
            if (mCategory != null) {
                params.put("&ec", mCategory);
            }
            if (mAction != null) {
                params.put("&ea", mAction);
            }
            return params;
        }
    }
}
