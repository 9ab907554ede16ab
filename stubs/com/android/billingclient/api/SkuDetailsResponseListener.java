package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing client 3.x SkuDetailsResponseListener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
