package com.android.billingclient.api;

/** Stand-in for Play Billing client 3.x BillingFlowParams (the stand-in launches no purchase flow). */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            return this;
        }

        /**
         * Keeps no SkuDetails; the library's build throws without one.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
