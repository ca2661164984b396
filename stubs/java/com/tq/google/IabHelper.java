// Stand-in for the Play in-app billing helper (IabHelper). There is no store here, so it answers UNPAID: a purchase
// flow fails as unpaid and the inventory is empty, unless a test's own call (recordPurchase, payNextPurchaseFlow)
// has put a purchase in the store this class holds. Nothing in the app calls those test entry points.
package com.tq.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The library's IabHelper names response code 1 BILLING_RESPONSE_RESULT_USER_CANCELED and has
     * no UNPAID code.
     */
    public static final int BILLING_RESPONSE_RESULT_UNPAID = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** The purchases the store holds: only what a test recorded. */
    private static final List<Purchase> sHeld = new ArrayList<Purchase>();
    private static final AtomicInteger sOrderCount = new AtomicInteger();
    private static boolean sPayNextFlow = false;

    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        Log.i(TAG, "IabHelper context=" + ctx + " publicKey=" + base64PublicKey);
    }

    public void enableDebugLogging(boolean enable) {
        Log.i(TAG, "enableDebugLogging " + enable);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "startSetup listener=" + listener);
        // Success is reported at once on the caller's thread, whereas the library first binds to
        // the Play billing service and reports failure when it is missing.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        Log.i(TAG, "dispose");
    }

    public boolean isAsyncInProgress() {
        Log.i(TAG, "isAsyncInProgress " + mAsyncInProgress + (mAsyncInProgress ? " (" + mAsyncOperation + ")" : ""));
        return mAsyncInProgress;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data
                + ": no purchase activity here, not handled");
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        Log.i(TAG, "launchPurchaseFlow activity=" + act + " sku=" + sku + " requestCode=" + requestCode
                + " payload=" + extraData);
        // The listener is called before this method returns, with the async flag already cleared.
        // The library instead starts the purchase activity and reports through
        // handleActivityResult, and its flagStartAsync throws when another operation is running.
        flagStartAsync("launchPurchaseFlow");
        boolean paid;
        synchronized (IabHelper.class) {
            paid = sPayNextFlow;
            sPayNextFlow = false;
        }
        IabResult result;
        Purchase purchase = null;
        if (paid) {
            purchase = recordPurchase(sku, extraData);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_UNPAID, "Purchase not paid: " + sku);
        }
        flagEndAsync();
        Log.i(TAG, "launchPurchaseFlow -> " + result + " purchase=" + purchase);
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Log.i(TAG, "queryInventoryAsync listener=" + listener);
        flagStartAsync("queryInventory");
        Inventory inv;
        synchronized (IabHelper.class) {
            // This runs on the caller's thread, whereas the library queries on a background thread
            // and calls the listener on the UI thread.
            inv = new Inventory(sHeld);
        }
        flagEndAsync();
        Log.i(TAG, "queryInventoryAsync -> " + inv.getAllPurchases().size() + " purchase(s)");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        Log.i(TAG, "consumeAsync " + purchase);
        flagStartAsync("consume");
        boolean removed = false;
        synchronized (IabHelper.class) {
            for (Iterator<Purchase> it = sHeld.iterator(); it.hasNext(); ) {
                if (it.next().getOriginalJson().equals(purchase.getOriginalJson())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        IabResult result = removed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        flagEndAsync();
        Log.i(TAG, "consumeAsync -> " + result);
        listener.onConsumeFinished(purchase, result);
    }

    private void flagStartAsync(String operation) {
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    // ---- Test-only entry points: the store's side, which only a test may play. ----

    /** Holds a paid purchase of sku with the given payload, as if the user had bought it. */
    public static Purchase recordPurchase(String sku, String developerPayload) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "ORDER." + System.currentTimeMillis() + "." + sOrderCount.incrementAndGet());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            String json = o.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            Purchase p = new Purchase(json, Base64.getEncoder().encodeToString(digest));
            synchronized (IabHelper.class) {
                sHeld.add(p);
            }
            Log.i(TAG, "recordPurchase " + p);
            return p;
        } catch (JSONException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next launchPurchaseFlow is paid: it holds a purchase carrying the flow's payload. */
    public static synchronized void payNextPurchaseFlow() {
        Log.i(TAG, "payNextPurchaseFlow");
        sPayNextFlow = true;
    }

    /** Whether the store holds (paid, not yet consumed) the purchase with this purchase JSON. */
    public static synchronized boolean holdsPurchase(String originalJson) {
        for (Purchase p : sHeld) {
            if (p.getOriginalJson().equals(originalJson)) {
                Log.i(TAG, "holdsPurchase true " + originalJson);
                return true;
            }
        }
        Log.i(TAG, "holdsPurchase false " + originalJson);
        return false;
    }

    public static synchronized void clearPurchases() {
        Log.i(TAG, "clearPurchases");
        sHeld.clear();
        sPayNextFlow = false;
    }
}
