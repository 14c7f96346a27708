// Stand-in for the Facebook SDK class ShareOpenGraphObject, written for running the game's code
// under Robolectric. It keeps the string properties put on its Builder, in the order put.
package com.facebook.share.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the SDK class, this stub has no getters.
 */
public final class ShareOpenGraphObject {
    private final Map<String, String> properties;

    private ShareOpenGraphObject(Builder builder) {
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.properties));
    }

    public static class Builder {
        private final Map<String, String> properties = new LinkedHashMap<String, String>();

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
