package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing client 3.x PurchasesUpdatedListener. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
