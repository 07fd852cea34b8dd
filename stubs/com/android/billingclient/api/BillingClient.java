// Stand-in for the Play in-app billing client: no store can be reached here, so it answers
// "unpaid": nothing is owned and a purchase is not completed. Only test code, in this package
// among the tests, may switch it to paid, after which a purchase completes and the product is owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The store's answer: false (unpaid) unless a test says otherwise. */
    static boolean paid;

    /** What the account owns, kept while the process lives. */
    static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (skuType.equals(purchase.getSkuType())) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /** Unpaid: the purchase ends with ERROR and nothing is bought. Paid: the product is owned. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        Purchase purchase;
        synchronized (BillingClient.class) {
            if (!paid) {
                purchase = null;
            } else {
                purchase = new Purchase(params.getSku(), params.getSkuType());
                owned.add(purchase);
            }
        }
        if (purchase == null) {
            listener.onPurchasesUpdated(BillingResponse.ERROR, null);
            return BillingResponse.ERROR;
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, purchases);
        return BillingResponse.OK;
    }
}
