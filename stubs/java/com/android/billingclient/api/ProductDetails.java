// Stand-in for Play Billing's ProductDetails: a product the store offers, as the stand-in BillingClient reports it.
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
