/*
 * Stand-in for Google Play Billing (see BillingClient): what a purchase flow is for.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Here the fields are public; the library keeps them private behind getters.
     */
    public final String sku;
    public final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku, type;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
