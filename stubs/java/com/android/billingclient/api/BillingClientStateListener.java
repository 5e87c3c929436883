// Stand-in for Play Billing's BillingClientStateListener: receives the result of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
