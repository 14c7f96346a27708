// Stand-in for the Facebook SDK class ShareOpenGraphAction, written for running the game's code
// under Robolectric. It keeps the action type and the object, boolean and string properties put
// on its Builder, in the order put.
package com.facebook.share.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the SDK class, this stub has no getters, so what the Builder puts cannot be read back.
 */
public final class ShareOpenGraphAction {
    private final String actionType;
    private final Map<String, Object> properties;

    private ShareOpenGraphAction(Builder builder) {
        this.actionType = builder.actionType;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.properties));
    }

    public static class Builder {
        private String actionType;
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            properties.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            properties.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
