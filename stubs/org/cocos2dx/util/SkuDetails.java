/*
 * Stand-in for the in-app billing helper's SkuDetails, written for running the game's code under
 * Robolectric. It would hold the JSON text of one store product; the billing stand-in's store has
 * no products, so no SkuDetails is ever made and Inventory always lists none.
 */
package org.cocos2dx.util;

public class SkuDetails {
    private final String mJson;

    private SkuDetails(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
