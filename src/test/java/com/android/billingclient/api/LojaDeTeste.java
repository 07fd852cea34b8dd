package com.android.billingclient.api;

/** Switches the billing stand-in between paid and unpaid; lies among the tests alone. */
public final class LojaDeTeste {

    /** Makes the store take payment (true) or refuse it and forget what was bought (false). */
    public static void setPaga(boolean paga) {
        synchronized (BillingClient.class) {
            BillingClient.paid = paga;
            if (!paga) {
                BillingClient.owned.clear();
            }
        }
    }
}
