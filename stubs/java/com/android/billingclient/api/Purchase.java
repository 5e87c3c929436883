// Stand-in for Play Billing's Purchase: an owned purchase as the stand-in BillingClient reports it.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(List<String> products, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + products + ", purchaseState=" + purchaseState
                + ", purchaseToken=" + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }

    /**
     * Play Billing also defines PENDING and UNSPECIFIED_STATE, which this stub lacks.
     */
    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
