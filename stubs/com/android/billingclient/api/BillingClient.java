/*
 * Stand-in for Google Play Billing, which no registry here serves. There is no store here, so a
 * purchase flow always ends unpaid: the listener hears USER_CANCELED with no purchases.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    protected final PurchasesUpdatedListener listener;

    protected BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(USER_CANCELED);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
