// Stand-in for Play Billing's BillingClient: a client that answers unpaid. Setup finishes OK, no purchase is owned,
// the product query returns no details, so no purchase flow can start. Callbacks run on the main thread.
// Only tests (same package, under src/test/java) can make it paid, through paidProductIds; main code never writes it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    /**
     * Test hook: product ids a test has made paid. They are reported as owned and offered for sale, and a purchase
     * flow for them reports a purchase. Empty in the app, so it stays unpaid.
     */
    static final Set<String> paidProductIds = new LinkedHashSet<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        // Always reports OK without binding to any service; the real client connects to the Play
        // Store and can report failures.
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            for (String productId : paidProductIds) {
                purchases.add(new Purchase(Collections.singletonList(productId), Purchase.PurchaseState.PURCHASED,
                        "token-" + productId, true));
            }
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ProductType.INAPP.equals(product.productType) && paidProductIds.contains(product.productId)) {
                productDetailsList.add(new ProductDetails(product.productId));
            }
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onProductDetailsResponse(result, productDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<String> products = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams detailsParams : params.productDetailsParamsList) {
            String productId = detailsParams.productDetails.getProductId();
            if (!paidProductIds.contains(productId)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Product not available: " + productId);
            }
            products.add(productId);
        }
        Purchase purchase = new Purchase(products, Purchase.PurchaseState.PURCHASED,
                "token-" + String.join("-", products), false);
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        // No purchase screen is shown: listed products are bought at once and any other id gives
        // ITEM_UNAVAILABLE, unlike Play Billing's user-driven flow.
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, Collections.singletonList(purchase)));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        // The params are ignored and every acknowledgement reports OK.
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        public Builder enablePendingPurchases(PendingPurchasesParams pendingPurchasesParams) {
            this.pendingPurchasesParams = pendingPurchasesParams;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, whereas Play Billing's build throws when no purchases listener is
         * set or pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }
}
