/*
 * Stand-in for the in-app billing helper's Inventory, written for running the game's code under
 * Robolectric. It is a snapshot of the purchases the billing stand-in's store holds as owned when
 * the query is answered; it holds no SkuDetails, because that store has no products.
 */
package org.cocos2dx.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory {
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> ownedPurchases) {
        mPurchases = new ArrayList<Purchase>(ownedPurchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }

    public List<SkuDetails> getAllSkuDetails() {
        return Collections.<SkuDetails>emptyList();
    }
}
