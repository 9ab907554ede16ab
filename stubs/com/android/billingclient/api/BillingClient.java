package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Billing client 3.x BillingClient. It connects with OK and answers from one
 * static store that is empty unless a test fills it; launchBillingFlow answers BILLING_UNAVAILABLE,
 * so nothing is ever bought through it. Acknowledge and consume answer OK for a purchase in the
 * store (by token), ITEM_NOT_OWNED otherwise. Callbacks arrive on the main looper.
 * <p>
 * For tests only: {@link #addPurchase}, {@link #addSkuDetails} and {@link #reset} fill and empty
 * the store. The app never calls them.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final List<SkuDetails> skuDetails = new ArrayList<>();
    private boolean ready;

    /** For tests only: the store holds p as a purchase of the given SkuType. */
    public static void addPurchase(String skuType, Purchase p) {
        purchasesOf(skuType).add(p);
    }

    /** For tests only: the store offers d. */
    public static void addSkuDetails(SkuDetails d) {
        skuDetails.add(d);
    }

    /** For tests only: empties the store. */
    public static void reset() {
        purchases.clear();
        skuDetails.clear();
    }

    private static List<Purchase> purchasesOf(String skuType) {
        if (!purchases.containsKey(skuType)) purchases.put(skuType, new ArrayList<>());
        return purchases.get(skuType);
    }

    private static Purchase heldPurchase(String purchaseToken) {
        for (List<Purchase> list : purchases.values())
            for (Purchase p : list)
                if (p.getPurchaseToken().equals(purchaseToken)) return p;
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never calls onBillingServiceDisconnected, which the library does when the service connection
     * drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK whether or not startConnection has finished; the library answers
     * SERVICE_DISCONNECTED when the client is not ready, as it does for queryPurchases,
     * acknowledgePurchase and consumeAsync.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : skuDetails)
            if (d.getType().equals(params.getSkuType()) && params.getSkusList().contains(d.getSku())) found.add(d);
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(purchasesOf(skuType)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No purchase flow in the billing stand-in");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase p = heldPurchase(params.getPurchaseToken());
        if (p != null) p.acknowledge();
        final BillingResult result = new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase p = heldPurchase(params.getPurchaseToken());
        if (p != null) for (List<Purchase> list : purchases.values()) list.remove(p);
        final BillingResult result = new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public static class Builder {
        /** Nothing is ever bought through the stand-in, so the listener is never called. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks; the library throws IllegalArgumentException when no listener was
         * set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
