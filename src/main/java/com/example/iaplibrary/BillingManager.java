/*
 * Wraps the Play Billing client so an app can look up products, buy, upgrade, acknowledge and
 * consume them, while keeping a local database copy of product details and owned purchases. A
 * builder creates one shared instance, and its constructor builds the client and starts the
 * connection. When setup succeeds, details for the configured ids are fetched, owned purchases of
 * both product types are synced into the database, and stored purchases that are still
 * unacknowledged get acknowledged. Results from billing flows reach one listener, which stores
 * completed purchases and acknowledges them; each acknowledgement updates its row before the
 * weakly held listener is told. The query methods answer from the database, not from the client.
 */
package com.example.iaplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.iaplibrary.data.PurchaseRecord;
import com.example.iaplibrary.data.SkuDetailsRecord;
import com.example.iaplibrary.db.PurchaseDao;
import com.example.iaplibrary.db.SkuDetailsDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements BillingService {
    /**
     * Held weakly so the manager never keeps the context alive. Every method re-checks get() and,
     * once the context is cleared, only logs or returns null or false.
     */
    private WeakReference<Context> contextReference = null;
    /**
     * Created in connectBillingClient. Each method checks isReady() first and only logs when the
     * connection isn't up.
     */
    private BillingClient billingClient;
    /**
     * Product ids whose details are fetched after setup; when null, no ids of that type are
     * fetched.
     */
    private List<String> inAppSkus = null;
    private List<String> subsSkus = null;
    /**
     * Stays null when no listener was given, so every notification checks both the reference and
     * its target.
     */
    private WeakReference<PurchaseListener> listenerReference = null;
    /**
     * Built in the constructor before connectBillingClient runs, because the client builder takes
     * it at build time.
     */
    private PurchasesUpdatedListener purchasesListener;


    /**
     * Each call returns a new builder, but only the first build() while no instance exists creates
     * a manager.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Reached only from Builder.build(), and only while the static instance is null.
     */
    private BillingManager(Builder builder) {
        if (builder.context != null) {
            contextReference = new WeakReference<>(builder.context);
        } else {
            // Checked before anything else, since every later step reads the context.
            throw new RuntimeException("Context can not be null.");
        }

        if (builder.listener != null) {
            listenerReference = new WeakReference<>(builder.listener);
        }

        if (builder.inAppSkus != null) {
            inAppSkus = builder.inAppSkus;
        }

        if (builder.subsSkus != null) {
            subsSkus = builder.subsSkus;
        }

        // Handles results of flows started by launchPurchaseFlow and launchUpgradeFlow. Non-OK
        // results, including a user cancel, are ignored here. Only PURCHASED entries are stored;
        // pending ones are logged and skipped until they show up as PURCHASED.
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                Log.d("IAP Demo", "onPurchasesUpdated");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (contextReference.get() != null && purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                Log.d("IAP Demo", "SKU: " + purchase.getSku() + " State: " + purchase.getPurchaseState());
                                continue;
                            }
                            // The record's type comes from the stored product details looked up by
                            // sku, so it relies on fetchSkuDetails having saved that sku earlier.
                            AppDatabase db = AppDatabase.getInstance(contextReference.get());
                            SkuDetailsDao skuDetailsDao = db.getSkuDetailsDao();
                            PurchaseRecord purchaseRecord = new PurchaseRecord(purchase, skuDetailsDao.getTypeBySku(purchase.getSku()));
                            PurchaseDao dao = db.getPurchaseDao();
                            // The row is saved before acknowledging so the acknowledgement
                            // callback can update it by token and read it back.
                            dao.insertOrReplace(purchaseRecord);

                            // If item is purchased and not acknowledged then acknowledge it.
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase.getPurchaseToken());
                            }
                        }
                    }
                }
            }
        };

        connectBillingClient();
    }

    /**
     * Retries acknowledgement for every stored row still flagged unacknowledged, for example one
     * saved while the client wasn't ready or whose earlier acknowledgement failed. Runs after
     * setup, once both refreshes have written their rows.
     */
    private void acknowledgeSavedPurchases() {
        if (contextReference.get() != null) {
            AppDatabase db = AppDatabase.getInstance(contextReference.get());
            List<PurchaseRecord> purchases = db.getPurchaseDao().getAllPurchases();
            if (purchases != null && purchases.size() > 0) {
                for (PurchaseRecord record : purchases) {
                    if(!record.isAcknowledged()) {
                        acknowledgePurchase(record.getPurchaseToken());
                    }
                }
            }
        } else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }
    }

    /**
     * Asynchronous. On an OK response it marks the row acknowledged and notifies the listener. On
     * failure nothing is retried here, and the row stays unacknowledged until
     * acknowledgeSavedPurchases runs again on the next setup.
     */
    private void acknowledgePurchase(final String purchaseToken) {
        if (billingClient.isReady()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.d("IAP Demo", "onAcknowledgePurchaseResponse");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (contextReference.get() != null) {
                            PurchaseDao dao = AppDatabase.getInstance(contextReference.get()).getPurchaseDao();
                            dao.updateAcknowledged(purchaseToken, true);
                            // Read back after the update so the listener receives the record with
                            // its acknowledged flag already true.
                            PurchaseRecord updatedPurchaseRecord = dao.getPurchaseByToken(purchaseToken);
                            if(listenerReference != null && listenerReference.get() !=  null){
                                listenerReference.get().onPurchaseUpdated(updatedPurchaseRecord);
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    /**
     * Turns a billing response code into a localized message for the error dialog. Codes not
     * listed, OK among them, fall to the default unknown-error text. It is only called with non-OK
     * launch codes.
     */
    private String getResponseMessage(Resources resources, int responseCodeId) {
        int resId;
        switch (responseCodeId) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                resId = R2.Strings.featureNotSupported;
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                resId = R2.Strings.serviceDisconnected;
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                resId = R2.Strings.userCanceled;
                break;

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                resId = R2.Strings.serviceUnavailable;
                break;

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                resId = R2.Strings.billingUnavailable;
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                resId = R2.Strings.developerError;
                break;

            case BillingClient.BillingResponseCode.ERROR:
                resId = R2.Strings.error;
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                resId = R2.Strings.itemAlreadyOwned;
                break;

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                resId = R2.Strings.itemNotOwned;
                break;

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                resId = R2.Strings.serviceTimeout;
                break;

            default:
                resId = R2.Strings.unknownError;
                break;
        }
        return resources.getString(resId);
    }

    /**
     * Builds the client with the shared purchase listener. enablePendingPurchases lets purchases
     * come back in the PENDING state, which both the listener and refreshPurchases skip. If the
     * context is already gone, no client is built.
     */
    private void connectBillingClient() {
        if (contextReference.get() != null) {
            billingClient = BillingClient
                    .newBuilder(contextReference.get())
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();

            // The order after an OK setup matters. Detail fetches are asynchronous, and
            // refreshPurchases queries synchronously and writes rows. acknowledgeSavedPurchases
            // runs last so it also sees the rows the refreshes just wrote. A non-OK setup result
            // does none of these steps.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("IAP Demo", "onBillingSetupFinished");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        if (inAppSkus != null) {
                            fetchSkuDetails(inAppSkus, BillingClient.SkuType.INAPP);
                        }

                        if (subsSkus != null) {
                            fetchSkuDetails(subsSkus, BillingClient.SkuType.SUBS);
                        }

                        refreshPurchases(BillingClient.SkuType.INAPP);
                        refreshPurchases(BillingClient.SkuType.SUBS);

                        acknowledgeSavedPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("IAP Demo", "onBillingServiceDisconnected");
                }
            });
        }
    }

    @Override
    public List<PurchaseRecord> getPurchases() {
        if (contextReference.get() != null) {
            AppDatabase db = AppDatabase.getInstance(contextReference.get());
            List<PurchaseRecord> purchases = db.getPurchaseDao().getAllPurchases();
            Log.d("IAP Demo", "No of Purchases in DB: " + purchases.size());
            return purchases;
        } else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }
        return null;
    }

    @Override
    public void launchPurchaseFlow(final String sku, final String skuType) {
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuList).setType(skuType);

            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Log.d("IAP Demo", "onSkuDetailsResponse");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Only the entry for the requested id starts a flow, so at most
                                // one launch happens per call.
                                if (skuDetails.getSku().equals(sku)) {
                                    if(contextReference.get() != null) {
                                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                        BillingFlowParams flowParams = builder.setSkuDetails(skuDetails).build();
                                        int responseCode = billingClient.launchBillingFlow((Activity) contextReference.get(), flowParams).getResponseCode();

                                        Log.d("IAP Demo", "purchaseFlowResponseCode: " + responseCode);

                                        // Only the immediate launch code is checked here. For
                                        // example, ITEM_ALREADY_OWNED becomes a message passed to
                                        // showErrorDialog; outcomes after the flow opens come
                                        // through purchasesListener instead.
                                        if(responseCode!= BillingClient.BillingResponseCode.OK){
                                            String resMsg = getResponseMessage(contextReference.get().getResources(),responseCode);
                                            if(listenerReference != null && listenerReference.get() != null){
                                                listenerReference.get().showErrorDialog(resMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public boolean isPurchased(String sku) {
        if (contextReference.get() != null) {
            AppDatabase db = AppDatabase.getInstance(contextReference.get());
            return db.isPurchased(sku);
        } else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }
        return false;
    }

    @Override
    public List<SkuDetailsRecord> logSkuDetailsCount() {
        if (contextReference.get() != null) {
            AppDatabase db = AppDatabase.getInstance(contextReference.get());
            List<SkuDetailsRecord> skuDetailsCount = db.getSkuDetailsDao().getAllSkuDetails();
            Log.d("IAP Demo", "No of SkuDetails in DB: "+ skuDetailsCount.size());
        } else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }
        return null;
    }

    @Override
    public void setListener(PurchaseListener listener) {
        this.listenerReference = new WeakReference<>(listener);
    }

    @Override
    public void launchUpgradeFlow(final String oldSku, final String sku, final String skuType) {
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuList).setType(skuType);

            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Log.d("IAP Demo", "onSkuDetailsResponse");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails.getSku().equals(sku)) {
                                    String purchaseToken = null;

                                    // Queries the same product type as the new sku, so oldSku must
                                    // be of that type to be found.
                                    Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        List<Purchase> purchaseList = result.getPurchasesList();
                                        if (purchaseList != null && purchaseList.size() > 0) {
                                            for (Purchase purchase : purchaseList) {
                                                if (purchase.getSku().equals(oldSku)) {
                                                    Log.d("IAP Demo", "SKU: " + purchase.getSku() + " State: PURCHASED");
                                                    purchaseToken = purchase.getPurchaseToken();
                                                }
                                            }
                                        }
                                    }

                                    if(contextReference.get() != null) {
                                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                        BillingFlowParams flowParams = builder
                                                .setSkuDetails(skuDetails)
                                                .setOldSku(oldSku, purchaseToken)
                                                .build();
                                        int responseCode = billingClient.launchBillingFlow((Activity) contextReference.get(), flowParams).getResponseCode();
                                        Log.d("IAP Demo", "purchaseFlowResponseCode: " + responseCode);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void refreshPurchases(String skuType) {
        if (billingClient.isReady() && contextReference.get() != null) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchaseList = result.getPurchasesList();
                AppDatabase db = AppDatabase.getInstance(contextReference.get());
                PurchaseDao dao = db.getPurchaseDao();
                if (purchaseList != null && purchaseList.size() > 0) {
                    // Holds every returned sku, pending ones included, so deleteSkusNotIn keeps
                    // their existing rows.
                    String[] skuArr = new String[purchaseList.size()];
                    for (int i = 0; i < purchaseList.size(); i++) {
                        Purchase purchase = purchaseList.get(i);
                        skuArr[i] = purchase.getSku();
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // The type stored here is the requested skuType, unlike the listener
                            // path, which reads it from stored details.
                            dao.insertOrReplace(new PurchaseRecord(purchase, skuType));
                            Log.d("IAP Demo", "SKU: " + purchase.getSku() + " State: PURCHASED");
                        }
                    }
                    dao.deleteSkusNotIn(skuArr, skuType);
                } else {
                    dao.deleteBySkuType(skuType);
                }
            }
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void fetchSkuDetails(List<String> skuList, final String skuType) {
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Log.d("IAP Demo", "onSkuDetailsResponse");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0 && contextReference.get() != null) {
                            for (SkuDetails skuDetails: skuDetailsList) {
                                SkuDetailsRecord skuRecord = new SkuDetailsRecord(skuDetails);
                                skuRecord.getSku();
                                AppDatabase db = AppDatabase.getInstance(contextReference.get());
                                db.getSkuDetailsDao().insertOrReplace(skuRecord);
                                Log.d("IAP Demo", "Sku: "+skuDetails.getSku()+" Price: "+skuDetails.getPrice());
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void consumePurchase(String purchaseToken) {
        if (billingClient.isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("IAP Demo", "Item Consume Successful. "+s);
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void onDestroy() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        if (Builder.instance != null) {
            Builder.instance = null;
        }
    }

    /**
     * Keeps one static manager. While it exists, build() returns it and ignores this builder's
     * context, listener and id lists; only onDestroy clears it.
     */
    public static class Builder {
        /**
         * Shared across all builders and held strongly, while the manager itself holds the context
         * only weakly.
         */
        private static BillingManager instance;
        private Context context;
        private PurchaseListener listener = null;
        /**
         * The manager keeps the same list object rather than a copy, so changes made before setup
         * finishes are seen by the fetch.
         */
        private List<String> inAppSkus = null;
        private List<String> subsSkus = null;

        private Builder(Context context) {
            this.context = context;
        }

        public BillingManager build() {
            if (instance == null) {
                instance = new BillingManager(this);
            }
            return instance;
        }

        public Builder setListener(PurchaseListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInAppSkus(List<String> inAppSkus) {
            this.inAppSkus = inAppSkus;
            return this;
        }

        public Builder setSubsSkus(List<String> subsSkus) {
            this.subsSkus = subsSkus;
            return this;
        }
    }
}
