package com.android.billingclient.api;

/** Stand-in for Play Billing client 3.x BillingClientStateListener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
