/*
 * Runs Google Play in-app purchases for the game: it sets up an IabHelper, queries owned items and
 * store details, launches purchase flows, and sends each returned purchase to native code on the
 * GL thread for verification. Verification results arrive by order ID through onOrderValid,
 * onOrderRepeat or onOrderInValid, which deliver the order to Lua at most once per ID and then
 * consume it with Google Play. Purchases waiting to be consumed live in an in-memory vector
 * searched by order ID, while delivered and consumed order IDs sit in two sets mirrored to
 * SharedPreferences so that they outlive the process. init must run first, because later methods
 * use the activity and preferences it sets without checking them.
 */
package com.norvolio.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import gallatia.bubblewitch.bubblemonster.R;

import com.norvolio.analytics.AnalyticsHelper;
import com.norvolio.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.util.IabHelper;
import org.cocos2dx.util.IabResult;
import org.cocos2dx.util.Inventory;
import org.cocos2dx.util.Purchase;

/**
 * A single shared instance is reached through getInstance; implementing the activity-result
 * listener lets results be passed on to IabHelper, which finishes the purchase flow.
 */
public class GPlayPayDelegate implements PreferenceManager.OnActivityResultListener
{
    static final String TAG = GPlayPayDelegate.class.getName();
    private static int CHECK_INTERVAL = 60 * 1000;
    private static int MSG_CHECK_PURCHASE = 1;

    // The request code can be any value.
    private static final int RC_REQUEST = 10001;

    // Public key for Google Play In AppBilling
    private static final String BASE64ENCODED_PUBLICKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn3Ji3WIeBVcj56H6x/PmcJGFChIRVMiVToQCfMwkmqnge2r9Xc4mdAwlqU3Jsy6fWRZ8NeIt2/+w+BAi0QTnHLprPkfraQ4Juv7ORGgceQ89sBkggwnDe5yGFKcC+i6U4Ls4lXlkXH0a0MWFoUiXAzTi3peegz+rSpG9KzRD41xQuvG1Y1khO5o/vkiigmiRkemr5qNOlrMeAk3XWzTqJBEMwPb9Pi3UO703j524ma+qk/uAoM+A9fxDvMKbyWUnKRVAUZxQl7qAg334o4z71BuamZRrFKzu49k+81Q4VjFAYelhX+7KRTf65BEGQenWWV7DAXwu8GIq9E4bMGi29wIDAQAB";
    /**
     * Private preferences file that holds the delivered and consumed order-ID records across
     * restarts.
     */
    private static final String DELIVERED_ORDER_PREFERENCES_NAME = "gallatia.bubblewitch.bubblemonster.DeliveredOrderList";
    /**
     * Before API 11 each set is stored as a count plus one indexed key per ID, e.g.
     * String.format(KEY_DELIVERED_ORDER_ID_FORMAT, 0) gives "Key_Delivered_Order_0"; from API 11
     * the whole set is stored under the *_SET keys.
     */
    private static final String KEY_DELIVERED_ORDER_COUNT = "Key_Delivered_Order_COUNT";
    private static final String KEY_COMSUME_ORDER_COUNT = "Key_Comsume_Order_Count";
    private static final String KEY_DELIVERED_ORDER_ID_FORMAT = "Key_Delivered_Order_%d";
    private static final String KEY_COMSUME_ORDER_ID_FORMAT = "Key_Delivered_Order_%d";
    private static final String KEY_DELIVERED_ORDER_SET = "Key_Delivered_Order_Set";
    private static final String KEY_COMSUME_ORDER_SET = "Key_Comsume_Order_Set";

    /**
     * SKUs whose details are requested on every inventory query; deliveryOrder shows the last
     * dot-separated part of a SKU in its reward toast.
     */
    private static final String[] allSkus = new String[] {
            "com.norvolio.bubble.gems.10",
            "com.norvolio.bubble.gems.27",
            "com.norvolio.bubble.gems.55",
            "com.norvolio.bubble.gems.285",
            "com.norvolio.bubble.gems.618"
    };

    /**
     * Cleared by destoryInstance, after which getInstance builds a fresh object that needs init
     * again.
     */
    private static GPlayPayDelegate s_Instance = null;

    private AppActivity m_oActivity = null;
    /**
     * Null whenever Play billing is missing or setup failed; startQueryInventory,
     * startPurchaseRequest and onActivityResult check it before use.
     */
    private IabHelper mHelper = null;

    // A vector to store these orders, it is not consumed yet.
    private Vector<Purchase> m_vecUncomsumePurchase = new Vector<Purchase>();
    /**
     * Order IDs already handed to Lua; deliveryOrder skips any ID found here, and
     * updateDeliveryRecordList writes every change back to preferences.
     */
    private Set<String> m_setDeliveredOrderID  = new HashSet<String>();
    /**
     * Order IDs Google Play has confirmed as consumed; sendComsumeMsgForDeliveryOrder looks for
     * delivered IDs that are missing from this set.
     */
    private Set<String> m_setConsumeOrderID = new HashSet<String>();
    private SharedPreferences mSharedPreferences;

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static GPlayPayDelegate getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new GPlayPayDelegate();
        }
        return s_Instance;
    }

    /**
     * Disposes the billing helper before dropping the instance, so the next getInstance call
     * starts without a helper.
     */
    public static void destoryInstance()
    {
        if (s_Instance != null && s_Instance.mHelper != null)
        {
            s_Instance.mHelper.dispose();
            s_Instance.mHelper = null;
        }

        s_Instance = null;
    }

    /**
     * Loads the stored order records first, then starts billing setup; any setup error leaves
     * mHelper null and the rest of the class quietly unavailable.
     */
    public void init(AppActivity p_oActivity)
    {
        m_oActivity = p_oActivity;

        // Get delivered order list
        mSharedPreferences = m_oActivity.getSharedPreferences(DELIVERED_ORDER_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // String sets in SharedPreferences exist only from API 11, so older devices read the
        // indexed-key layout instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // The count defaults to 0, so on first run nothing is loaded; empty entries are
            // skipped rather than added as IDs.
            int iDeliveredOrderCount = mSharedPreferences.getInt(KEY_DELIVERED_ORDER_COUNT, 0);
            for (int i = 0; i < iDeliveredOrderCount; ++i)
            {
                String strOrder = mSharedPreferences.getString(String.format(KEY_DELIVERED_ORDER_ID_FORMAT, i), "");
                if (strOrder != null && !strOrder.isEmpty())
                {
                    m_setDeliveredOrderID.add(strOrder);
                }
            }

            int iConsumeOrderCount = mSharedPreferences.getInt(KEY_COMSUME_ORDER_COUNT, 0);
            for (int i = 0; i < iConsumeOrderCount; ++i)
            {
                String strOrder = mSharedPreferences.getString(String.format(KEY_DELIVERED_ORDER_ID_FORMAT, i), "");
                if (strOrder != null && !strOrder.isEmpty())
                {
                    m_setConsumeOrderID.add(strOrder);
                }
            }
        }
        else
        {
            // 3.0+; the returned sets must not be modified, so keep copies
            m_setDeliveredOrderID = new HashSet<String>(mSharedPreferences.getStringSet(KEY_DELIVERED_ORDER_SET, m_setDeliveredOrderID));
            m_setConsumeOrderID = new HashSet<String>(mSharedPreferences.getStringSet(KEY_COMSUME_ORDER_SET, m_setConsumeOrderID));
        }


        // Intent used to find the Play Store's billing service, pinned to the Play Store package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (m_oActivity.getPackageManager().queryIntentServices(serviceIntent, 0) == null)
        {
            LogUtil.w(TAG, "The google play sever is not exist!");
        }
        else
        {
            // Catching Throwable means that even an Error thrown during setup leaves the app
            // running without billing.
            try
            {
                startSetup();
            }
            catch (Throwable error)
            {
                mHelper = null;
                LogUtil.e(TAG, "There is a problem on init google play sever", error);
            }
        }
    }

    /**
     * Passes every activity result to the helper, which picks out RC_REQUEST itself; returning
     * false leaves the result unmarked as handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper != null)
        {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * The key is handed to IabHelper for its purchase-signature checks; mHelper is non-null from
     * here until the setup listener reports a failure.
     */
    public void startSetup()
    {
        mHelper = new IabHelper(m_oActivity, BASE64ENCODED_PUBLICKEY);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogUtil.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                LogUtil.d(TAG, "Setup finished.");
                if (!result.isSuccess())
                {
                    // Oh noes, there was a problem.
                    onSetupGPlayPayFailed(result);
                    return;
                }

                onSetupGPlayPaySuccess();
            }
        });
    }

    /**
     * Only logs; no inventory is queried here, since startQueryInventory runs only when called,
     * e.g. through GPlayPayHelper.queryPurchase.
     */
    public void onSetupGPlayPaySuccess()
    {
        if (mHelper == null)
        {
            LogUtil.w(TAG, "There is a error on setup gplay pay!");
            return;
        }

        LogUtil.d(TAG, "Setup finished.");
    }

    /**
     * Clearing the helper makes later purchase requests show the exception toast and makes queries
     * return early.
     */
    public void onSetupGPlayPayFailed(IabResult result)
    {
        LogUtil.w(TAG, "Problem setting up in-app billing: " + result);
        mHelper = null;
    }

    //Query the details of the information
    public void startQueryInventory()
    {
        if (mHelper == null)
        {
            LogUtil.w(TAG, "It cannot query because there is a problem on setup iab!");
            return;
        }

        LogUtil.d(TAG, "Start query inventory!");

        // The query is launched on the UI thread; true asks for details of allSkus as well, which
        // onQueryInventorySuccess forwards to the Lua store.
        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    mHelper.queryInventoryAsync(true, Arrays.asList(allSkus),
                            new IabHelper.QueryInventoryFinishedListener()
                            {
                                @Override
                                public void onQueryInventoryFinished(IabResult result,
                                                                     Inventory inventory)
                                {
                                    LogUtil.d(TAG, "Query inventory finished.");

                                    // Is it a failure?
                                    if (result.isFailure())
                                    {
                                        s_Instance.onQueryInventoryFailure(result);
                                    }
                                    else
                                    {
                                        s_Instance.onQueryInventorySuccess(inventory);
                                    }

                                }
                            });
                }
                catch (Throwable t)
                {
                    LogUtil.e(TAG, "There is a problem on query", t);
                }
            }
        });
    }

    /**
     * Publishes SKU details to Lua, then treats every purchase still owned as a new success, so
     * purchases not consumed yet go back through verification.
     */
    public void onQueryInventorySuccess(Inventory p_oInventory)
    {
        if (mHelper == null)
        {
            LogUtil.w(TAG, "there is a error on Query gplay pay!");
            return;
        }

        // Check for items we own. Notice that for each purchase, we check
        // the developer payload to see if it's correct! See
        // verifyDeveloperPayload().
        List<Purchase> lstAllPurchase = p_oInventory.getAllPurchases();
        GPlayPayHelper.getInstance().updateGameStoreData(m_oActivity, p_oInventory.getAllSkuDetails());
        pushPurchaseToVerifyList(lstAllPurchase);
    }

    /**
     * Each purchase goes through onPurchaseSuccess, so each also fires the purchase-success
     * analytics event.
     */
    public void pushPurchaseToVerifyList(List<Purchase> p_lstPurchases)
    {
        for (Purchase p : p_lstPurchases)
        {
            onPurchaseSuccess(p);
        }
    }

    public void onQueryInventoryFailure(IabResult result)
    {
        LogUtil.d(TAG, "Failed to query inventory: " + result);
    }


    /**
     * p_strOrderID becomes the developer payload, which deliveryOrder later reads back as "pld".
     */
    public void startPurchaseRequest(final String p_strProductID, final String p_strOrderID)
    {
        LogUtil.d(TAG, "purchaseProduct sku: " + p_strProductID + ", pld: "
                + p_strOrderID);

        // Without a working helper the user gets an error toast instead of a purchase flow.
        if (mHelper == null)
        {
            m_oActivity.showToastMsg(m_oActivity.getString(R.string.google_play_exception));
            return;
        }

        final String sku_ = p_strProductID;
        final String payload = p_strOrderID;

        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // "inapp" is the managed-item type; RC_REQUEST lets the helper match the
                    // result that onActivityResult forwards to this flow.
                    mHelper.launchPurchaseFlow(m_oActivity, sku_, "inapp",
                            RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener()
                            {
                                @Override
                                public void onIabPurchaseFinished(IabResult result,
                                                                  Purchase purchase)
                                {
                                    LogUtil.d(TAG, "Purchase Finished");
                                    if (result.isFailure())
                                    {
                                        onPurchaseFailed(result, purchase);
                                    }
                                    else
                                    {
                                        onPurchaseSuccess(purchase);
                                    }
                                }
                            }, payload);

                    // Logged right after the flow is launched, before the user finishes or cancels
                    // it.
                    AnalyticsHelper.onInitCheckout(sku_);
                }
                catch (Throwable e)
                {
                    // Any exception raised while launching the flow is shown as a toast instead of
                    // reaching the caller.
                    LogUtil.e(TAG, "Purchase Error", e);
                    m_oActivity.showToastMsg("Purchase Error");
                }
            }
        });
    }

    /**
     * Null purchases are ignored; the purchase is stored in the vector before verification so that
     * getPurchaseByOrderId can find it when the result comes back by order ID.
     */
    public void onPurchaseSuccess(Purchase p_oPurchase)
    {
        if (p_oPurchase == null)
        {
            return;
        }

        if (!verifyDeveloperPayload(p_oPurchase))
        {
            return;
        }
        m_vecUncomsumePurchase.add(p_oPurchase);
        verifyOrder(p_oPurchase);

        AnalyticsHelper.onPurchaseSuccess();
    }

    /**
     * Only analytics is recorded; nothing is shown to the user and nothing is stored.
     */
    public void onPurchaseFailed(IabResult result, Purchase p_oPurchase)
    {
        AnalyticsHelper.onPurchaseFailure();
    }

    public boolean verifyDeveloperPayload(Purchase p_oPurchase)
    {
        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the
         * purchase.
         * 
         * WARNING: Locally generating a random string when starting a
         * purchase and verifying it here might seem like a good approach, but
         * this will fail in the case where the user purchases an item on one
         * device and then uses your app on a different device, because on the
         * other device you will not have access to the random string you
         * originally generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is
         * different between them, so that one user's purchase can't be
         * replayed to another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    /**
     * Sends the raw purchase JSON and its signature to native code, which runs on the GL thread;
     * no verdict is returned here, since results reach this class only through the order-ID
     * callbacks below.
     */
    public void verifyOrder(final Purchase p_oPurchase)
    {
        LogUtil.d(TAG, "verifyOrder " + p_oPurchase.getOriginalJson() + " sign = "
                + p_oPurchase.getSignature());

        m_oActivity.runOnGLThread(new Runnable()
        {
            public void run()
            {
                LogUtil.d(TAG, "java call nativeVerifyOrder");
                GPlayPayHelper.nativeVerifyOrder(p_oPurchase.getOriginalJson(),
                        p_oPurchase.getSignature());
            }
        });
    }

    // Shows an error toast when the order verification cannot be handled.
    public void doExceptionHandingOnVerifyOrder(final String p_strOrderId)
    {
        // Only a toast is shown; the purchase stays in the vector unconsumed, so a later inventory
        // query will send it through verification again.
        LogUtil.d(TAG, "----- doExceptionHandingOnVerifyOrder -----");
        m_oActivity.showToastMsg(m_oActivity.getResources().getString(R.string.google_play_exception));
    }

    /**
     * Delivery runs now, before the consume is posted, because onConsumSuccess removes the
     * purchase from the vector that deliveryOrder needs for its lookup.
     */
    public void onOrderValid(final String p_strOrderId)
    {
        LogUtil.d(TAG, "----- onOrderValid -----");

        deliveryOrder(p_strOrderId);
        AnalyticsHelper.onOrderVerifyValid();
        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    sendConsumePurchase(p_strOrderId);
                }
                catch (Throwable t)
                {
                    LogUtil.e(TAG, "There is a problem when comsume purchase" + p_strOrderId, t);
                }
            }
        });
    }

    /**
     * Handled the same way as a valid order: deliveryOrder still skips IDs already in the
     * delivered set, so a repeat is delivered only if this device holds no record of it.
     */
    public void onOrderRepeat(final String p_strOrderId)
    {
        LogUtil.d(TAG, "----- onOrderRepeat -----");
        deliveryOrder(p_strOrderId);
        AnalyticsHelper.onOrderVerifyRepeat();
        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    sendConsumePurchase(p_strOrderId);
                }
                catch (Throwable t)
                {
                    LogUtil.e(TAG, "There is a problem when comsume purchase" + p_strOrderId, t);
                }
            }
        });
    }

    /**
     * Nothing is delivered, but the purchase is still consumed so that Google Play stops returning
     * it in later inventory queries.
     */
    public void onOrderInValid(final String p_strOrderId)
    {
        LogUtil.d(TAG, "----- onOrderInValid -----");
        AnalyticsHelper.onOrderVerifyError();
        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    sendConsumePurchase(p_strOrderId);
                }
                catch (Throwable t)
                {
                    LogUtil.e(TAG, "There is a problem when comsume purchase" + p_strOrderId, t);
                }
            }
        });
    }

    /**
     * Works only for purchases still held in the vector; unknown IDs are logged and ignored, and
     * already-delivered IDs return before Lua is called.
     */
    public void deliveryOrder(final String p_strOrderId)
    {
        LogUtil.d(TAG, "----- deliveryOrder -----");

        final Purchase purchase = getPurchaseByOrderId(p_strOrderId);
        if (purchase == null)
        {
            LogUtil.w(TAG, "There is a problem on delivery " + p_strOrderId);
            return;
        }

        if (m_setDeliveredOrderID.contains(p_strOrderId))
        {
            LogUtil.i(TAG, "The order has delivery!");
            return;
        }

        // Builds e.g. {"pid":"<sku>", "pld":"<payload>","order":{...}}, where the original
        // purchase JSON is embedded as a nested object rather than as a quoted string.
        final String params = "{\"pid\":\"" + purchase.getSku() + "\", \"pld\":\""
                + purchase.getDeveloperPayload() + "\",\"order\":" + purchase.getOriginalJson()
                + "}";

        // Lua runs on the GL thread, so the call is posted there rather than made on the caller's
        // thread.
        m_oActivity.runOnGLThread(new Runnable()
        {
            public void run()
            {
                LogUtil.d(TAG, "-----callLua processPurchaseFinished Begin -----param = "
                        + params);

                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("processPurchaseFinished", params);

                LogUtil.d(TAG, "-----callLua processPurchaseFinished end -----");
            }
        });
        // The ID is recorded at once, before the posted Lua call runs, so a second result for the
        // same ID is skipped even in between.
        updateDeliveryRecordList(p_strOrderId);

        final String strProduce = purchase.getSku();

        m_oActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Shows the last dot-separated part of the SKU, e.g. "...gems.285" gives "285"; a
                // SKU with no dot shows no toast.
                String[] info = strProduce.split("\\.");
                if (info.length >= 2)
                    AppActivity.showMessage(String.format(m_oActivity.getResources().getString(R.string.tips_get_gems), info[info.length - 1]));
            }
        });
    }

    /**
     * Consumes only purchases still held in the vector; an ID with no matching purchase, e.g. one
     * known only from the stored records, is logged and skipped.
     */
    public void sendConsumePurchase(final String p_strOrderId)
    {
        final Purchase p = getPurchaseByOrderId(p_strOrderId);
        if (p == null)
        {
            LogUtil.w(TAG, "The purchase is null which order is " + p_strOrderId);
            return;
        }

        // Consume the PURCHASE with the order Id
        mHelper.consumeAsync(p, new IabHelper.OnConsumeFinishedListener()
        {
            public void onConsumeFinished(Purchase purchase, IabResult result)
            {
                LogUtil.d(TAG, "Consumption finished. Purchase: " + purchase
                        + ", result: " + result);

                if (result.isFailure())
                {
                    s_Instance.onConsumFailed(p);
                }
                else
                {
                    s_Instance.onConsumSuccess(p);
                }
            }
        });
    }

    /**
     * The consumed record is left unchanged, so this order stays eligible when
     * sendComsumeMsgForDeliveryOrder looks for delivered but unconsumed IDs.
     */
    public void onConsumFailed(Purchase purchase)
    {
        LogUtil.w(TAG, "There is a problem when comsum purchase" + purchase);
        sendComsumeMsgForDeliveryOrder();
    }

    /**
     * Records the consumption, drops the purchase from the vector and then moves the consume chain
     * on to the next delivered order.
     */
    public void onConsumSuccess(Purchase purchase)
    {
        LogUtil.i(TAG, "It is successful on comsume purchase" + purchase.getOrderId());
        
        updateConsumeRecordList(purchase.getOrderId());

        // Removes only the first entry with this order ID, then stops.
        for (int i = 0; i < m_vecUncomsumePurchase.size(); ++i)
        {
            Purchase item = m_vecUncomsumePurchase.get(i);
            if (item != null && item.getOrderId().equals(purchase.getOrderId()))
            {
                m_vecUncomsumePurchase.remove(i);
                break;
            }
        }
        sendComsumeMsgForDeliveryOrder();
    }

    /**
     * Consumes one order at a time: it posts a consume for the first delivered ID not yet in the
     * consumed set and stops, and the consume callback calls back here for the next one. For
     * example, with delivered {A, B} and consumed {A} it consumes B; when nothing remains, no
     * consume is posted and the chain ends.
     */
    public void sendComsumeMsgForDeliveryOrder()
    {
        LogUtil.d(TAG, "sendComsumeMsgForDeliveryOrder");
        Iterator<String> iterator = m_setDeliveredOrderID.iterator();
        while (iterator.hasNext())
        {
            String strItem = iterator.next();
            LogUtil.d(TAG, strItem);
            if (!m_setConsumeOrderID.contains(strItem))
            {
                final String strOrderId = strItem;
                LogUtil.d(TAG,"consume" + strOrderId);
                m_oActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            sendConsumePurchase(strOrderId);
                        }
                        catch (Throwable t)
                        {
                            LogUtil.e(TAG, "There is a problem when comsume purchase" + strOrderId, t);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * A null or empty ID adds nothing, but the whole set is still rewritten to preferences.
     */
    private void updateDeliveryRecordList(String p_strOrderId)
    {
        if (p_strOrderId != null && !p_strOrderId.isEmpty())
        {
            if (!m_setDeliveredOrderID.contains(p_strOrderId))
            {
                m_setDeliveredOrderID.add(p_strOrderId);
            }
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // A copy is stored so later changes to the live set leave the set handed to the editor
            // untouched.
            editor.putStringSet(KEY_DELIVERED_ORDER_SET, new HashSet<String>(m_setDeliveredOrderID));
        }
        else
        {
            // Writes the count and then keys 0 to size-1 in the set's iteration order.
            editor.putInt(KEY_DELIVERED_ORDER_COUNT, m_setDeliveredOrderID.size());
            int i = 0;
            Iterator<String> iterator = m_setDeliveredOrderID.iterator();
            while (iterator.hasNext())
            {
                editor.putString(String.format(KEY_DELIVERED_ORDER_ID_FORMAT, i), iterator.next());
                ++i;
            }
        }
        // commit writes synchronously, so the record is on disk before this method returns.
        editor.commit();
    }

    /**
     * Same storage scheme as updateDeliveryRecordList, applied to the consumed-order set.
     */
    private void updateConsumeRecordList(String p_strOrderId)
    {
        if (p_strOrderId != null && !p_strOrderId.isEmpty())
        {
            if (!m_setConsumeOrderID.contains(p_strOrderId))
            {
                m_setConsumeOrderID.add(p_strOrderId);
            }
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            editor.putStringSet(KEY_COMSUME_ORDER_SET, new HashSet<String>(m_setConsumeOrderID));
        }
        else
        {
            editor.putInt(KEY_COMSUME_ORDER_COUNT, m_setConsumeOrderID.size());
            int i = 0;
            Iterator<String> iterator = m_setConsumeOrderID.iterator();
            while (iterator.hasNext())
            {
                editor.putString(String.format(KEY_DELIVERED_ORDER_ID_FORMAT, i), iterator.next());
                ++i;
            }
        }
        editor.commit();
    }

    /**
     * Linear scan of the unconsumed purchases that returns the first one with a matching order ID,
     * or null when none matches; null entries are skipped.
     */
    public Purchase getPurchaseByOrderId(final String p_strOrderId)
    {
        Purchase ret = null;
        Iterator<Purchase> iterater = m_vecUncomsumePurchase.iterator();
        while (iterater.hasNext())
        {
            Purchase p = iterater.next();
            if (p != null && p.getOrderId().equals(p_strOrderId))
            {
                ret = p;
                break;
            }
        }

        return ret;
    }
    
    /**
     * Shows the same reward toast as deliveryOrder, but with a count supplied by the caller,
     * posted to the UI thread.
     */
    public void showAddDiamondMsg(final String p_strGemCount)
    {
        m_oActivity.runOnUiThread(new Runnable(){
            public void run()
            {
                AppActivity.showMessage(String.format(m_oActivity.getResources().getString(R.string.tips_get_gems), p_strGemCount));
            }
        });
    }
}
