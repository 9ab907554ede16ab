package com.android.billingclient.api;

/** Stand-in for Play Billing client 3.x AcknowledgePurchaseResponseListener. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
