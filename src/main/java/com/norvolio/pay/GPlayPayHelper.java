/*
 * Static entry points that forward to the GPlayPayDelegate singleton, each wrapping the call in a
 * catch-all so that any error is logged instead of thrown to the caller. It also turns the
 * inventory's SKU details into a JSON array for the Lua store and declares the native hook that
 * the delegate calls to verify an order.
 */
package com.norvolio.pay;

import com.norvolio.util.LogUtil;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.util.SkuDetails;

public class GPlayPayHelper
{
    private static final String TAG = GPlayPayHelper.class.getName();
    private static GPlayPayHelper sInstance = null;

    public static GPlayPayHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new GPlayPayHelper();
        }
        return sInstance;
    }

    /**
     * Joins each detail's JSON into an array: two entries give "[{...},{...}]", and an empty list
     * gives "[]", because the trailing comma is removed only when something was appended after the
     * bracket.
     */
    public void updateGameStoreData(Cocos2dxActivity activity, List<SkuDetails> skuDetails)
    {
        final StringBuffer sb = new StringBuffer();
        sb.append('[');
        for (SkuDetails s : skuDetails)
        {
            sb.append(s.getJson());
            sb.append(',');
        }
        if (sb.length() > 1)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(']');
        LogUtil.d(TAG, "All SkuDetails:" + sb.toString());
        // The Lua store update is posted to the GL thread, where the Lua bridge runs.
        activity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("updateStoreData", sb.toString());
            }
        });
    }

    /**
     * Queries inventory through the delegate; a failure is only logged.
     */
    public static void queryPurchase()
    {
        try
        {
            GPlayPayDelegate.getInstance().startQueryInventory();
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on query", t);
        }
    }

    /**
     * sku is the product to buy and pld is passed on as the purchase's developer payload.
     */
    public static void purchaseProduct(final String sku, final String pld)
    {
        LogUtil.d(TAG, "purchaseProduct sku: " + sku + ", pld: " + pld);
        try
        {
            GPlayPayDelegate.getInstance().startPurchaseRequest(sku, pld);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order valid", t);
        }
    }

    /**
     * Forwards a verified order ID so the delegate delivers and consumes it.
     */
    public static void onOrderValid(String p_strOrderId)
    {
        LogUtil.d(TAG, "The Order is valid Order" + p_strOrderId);
        try
        {
            GPlayPayDelegate.getInstance().onOrderValid(p_strOrderId);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order valid", t);
        }
    }

    /**
     * Forwards an order ID reported as a repeat; the delegate's delivered set prevents a second
     * delivery on this device.
     */
    public static void onOrderRepeat(String p_strOrderId)
    {
        LogUtil.d(TAG, "The Order is Repeat Order" + p_strOrderId);
        try
        {
            GPlayPayDelegate.getInstance().onOrderRepeat(p_strOrderId);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order repeat", t);
        }
    }

    /**
     * Forwards an order ID that failed verification; the delegate consumes it without delivering.
     */
    public static void onOrderInValid(String p_strOrderId)
    {
        LogUtil.d(TAG, "The Order is invalid Order" + p_strOrderId);

        try
        {
            GPlayPayDelegate.getInstance().onOrderInValid(p_strOrderId);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order invalid", t);
        }
    }

    /**
     * Forwards an order whose verification could not be completed; the delegate only shows an
     * error toast.
     */
    public static void doExceptionHandingOnVerifyOrder(String p_strOrderId)
    {
        LogUtil.d(TAG, "The Order is invalid Order" + p_strOrderId);

        try
        {
            GPlayPayDelegate.getInstance().doExceptionHandingOnVerifyOrder(p_strOrderId);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order invalid", t);
        }
    }

    /**
     * Shows the reward toast with a count given by the caller.
     */
    public static void showAddDiamondMsg(String p_strGemCount)
    {
        LogUtil.d(TAG, "Show add Diamond msg count = " + p_strGemCount);

        try
        {
            GPlayPayDelegate.getInstance().showAddDiamondMsg(p_strGemCount);
        }
        catch (Throwable t)
        {
            LogUtil.e(TAG, "There is a problem on order invalid", t);
        }
    }

    // native function
    public static native void nativeVerifyOrder(String p_OrderJson, String sign);
}
