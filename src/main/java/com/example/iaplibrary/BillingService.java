/*
 * Declares what the purchase screens call on the billing side and the listener that carries
 * results back. A screen registers a PurchaseListener with setListener, then fetches details,
 * buys, upgrades, refreshes or consumes. Those methods return nothing, so their outcomes reach the
 * screen through the listener.
 */
package com.example.iaplibrary;

import com.example.iaplibrary.data.PurchaseRecord;
import com.example.iaplibrary.data.SkuDetailsRecord;

import java.util.List;

/**
 * What the purchase screens ask of the billing side; BillingManager implements it.
 */
public interface BillingService {

    List<PurchaseRecord> getPurchases();

    void launchPurchaseFlow(String sku, String skuType);

    boolean isPurchased(String sku);

    List<SkuDetailsRecord> logSkuDetailsCount();

    void setListener(PurchaseListener listener);

    void launchUpgradeFlow(String oldSku, String sku, String skuType);

    void refreshPurchases(String skuType);

    void fetchSkuDetails(List<String> skuList, String skuType);

    /**
     * Takes the purchase token of the purchase to consume, not its sku.
     */
    void consumePurchase(String purchaseToken);

    void onDestroy();

    /**
     * Purchase events: a purchase acknowledged, or a billing error message.
     */
    interface PurchaseListener {
        void onPurchaseUpdated(PurchaseRecord purchase);

        void showErrorDialog(String message);
    }
}
