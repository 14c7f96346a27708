/*
 * Stand-in for the in-app billing helper IabHelper, written for running the game's code under
 * Robolectric, where the Play billing service cannot be reached. It answers UNPAID: a purchase flow
 * opens the store screen and then ends in failure, unless a test has handed a purchase in through
 * givePurchaseForTest. No key is made and no signature or key check is passed or faked; the public
 * key given to the constructor is only kept. Owned purchases live in one process-wide store until
 * they are consumed, so they stay owned across helper instances.
 */
package org.cocos2dx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ERROR = 6;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final Object sStoreLock = new Object();
    // Purchases bought and not yet consumed (the device's store, one per process).
    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    // Purchases a test has handed in; each answers one purchase flow.
    private static final LinkedList<Purchase> sGiven = new LinkedList<Purchase>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final String mPublicKey;
    private boolean mDisposed = false;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private int mRequestCode;

    public IabHelper(Context ctx, String base64PublicKey) {
        mPublicKey = base64PublicKey;
    }

    /**
     * Test hook. Only a test's own call may use this; nothing in the program calls it. The given
     * purchase answers the next purchase flow that comes back through handleActivityResult: it is
     * taken from here, becomes owned and is reported as a success. Without it, every flow fails.
     */
    public static void givePurchaseForTest(Purchase purchase) {
        if (purchase == null) {
            throw new IllegalArgumentException("purchase must not be null");
        }
        synchronized (sStoreLock) {
            sGiven.add(purchase);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed || listener == null) {
                    return;
                }
                // This stub always answers success without binding to a billing service, unlike
                // IabHelper, which fails when the service cannot be reached.
                listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed || listener == null) {
                    return;
                }
                Inventory inv;
                synchronized (sStoreLock) {
                    // querySkuDetails and moreSkus are ignored here. IabHelper fetches product
                    // details when asked.
                    inv = new Inventory(sOwned);
                }
                listener.onQueryInventoryFinished(
                        new IabResult(RESPONSE_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        mPurchaseListener = listener;
        mRequestCode = requestCode;
        // A plain intent sent with startActivityForResult takes the place of IabHelper's buy
        // intent from the billing service.
        Intent intent = new Intent("com.android.vending.billing.PURCHASE");
        intent.putExtra("sku", sku);
        intent.putExtra("payload", extraData);
        Log.d(TAG, "launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode);
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDisposed || mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        Purchase given;
        synchronized (sStoreLock) {
            // The given purchase is taken without any signature check, unlike IabHelper, which
            // verifies it against the public key.
            given = resultCode == Activity.RESULT_OK ? sGiven.poll() : null;
            if (given != null) {
                removeOwned(given.getOrderId());
                sOwned.add(given);
            }
        }

        if (given != null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), given);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "User canceled"), null);
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(RESPONSE_ERROR, "Unpaid: the billing stand-in answers unpaid"), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) {
                    return;
                }
                boolean owned;
                synchronized (sStoreLock) {
                    owned = purchase != null && removeOwned(purchase.getOrderId());
                }
                IabResult result = owned
                        ? new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned");
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void dispose() {
        mDisposed = true;
        mPurchaseListener = null;
    }

    // Caller holds sStoreLock.
    private static boolean removeOwned(String orderId) {
        for (int i = 0; i < sOwned.size(); i++) {
            String id = sOwned.get(i).getOrderId();
            if (id == null ? orderId == null : id.equals(orderId)) {
                sOwned.remove(i);
                return true;
            }
        }
        return false;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
