/*
 * Application subclass that runs once per process before any activity. It loads the native
 * library, logs an app-open analytics event, starts FastSave and fills the EUGeneralHelper AdMob
 * id fields from a '::'-separated string returned by the native StringADMobCode. It then stores in
 * FastSave whether the installer package is one of six listed stores. Last, it opens a
 * BillingClient whose purchase query and purchase updates write the REMOVE_ADS flag. The static
 * readers IsGooglePlayUser and IsAdPurchased only read those FastSave keys, so they report the
 * last stored value, which can lag behind a billing query still in flight.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication implements PurchasesUpdatedListener {

    /**
     * Set in onCreate and returned by getInstance; it stays null until the application's onCreate
     * has run.
     */
    private static FireBaseInitializeApp fire_base_app = null;

    static {
        // Runs when the class is first loaded, before onCreate, so the native StringADMobCode
        // method is bound by the time onCreate calls it.
        System.loadLibrary("native-lib");
    }

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static so the connection callback and InAppPurchaseHandle share the client built in
     * CheckInAppPurchase; it is null until that method runs.
     */
    private static BillingClient mBillingClient;

    /**
     * Installer package names compared case-insensitively in isInstalledVia; a match with any of
     * the six counts as a store install.
     */
    private static String google_play_store_package = "com.android.vending";
    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";

    /**
     * Overwritten by each IsAdPurchased call from the REMOVE_ADS key; FastSave is where the value
     * persists across launches.
     */
    private static boolean is_ad_purchased = false;

    private static boolean is_google_user = false;

    public FireBaseInitializeApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fire_base_app = FireBaseInitializeApp.this;

        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle first_bundle = new Bundle();
        first_bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
        first_bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, first_bundle);

        // Must run before any FastSave.getInstance() call below and in the billing callbacks.
        FastSave.init(getApplicationContext());

        // The native string must hold at least seven '::'-separated fields, read in the order
        // publisher id, app id, banner, rectangle banner, interstitial, native and app-open ids.
        // With fewer fields the indexing below throws ArrayIndexOutOfBoundsException and onCreate
        // fails.
        String[] admob_codes = StringADMobCode().split("::");

        EUGeneralHelper.ad_mob_pub_id = admob_codes[0];
        EUGeneralHelper.ad_mob_app_id = admob_codes[1];
        EUGeneralHelper.ad_mob_banner_ad_id = admob_codes[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = admob_codes[3];
        EUGeneralHelper.ad_mob_interstitial_ad_id = admob_codes[4];
        EUGeneralHelper.ad_mob_native_ad_id = admob_codes[5];
        EUGeneralHelper.ad_mob_app_open_ad_id = admob_codes[6];

        // If the installer lookup throws anything, the catch stores true, so the install is then
        // treated as coming from a listed store.
        try {
            boolean is_play_store_user = isInstalledViaGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", is_play_store_user);
        } catch (Exception ex) {
            ex.printStackTrace();

            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }

        // Billing runs last and asynchronously, so REMOVE_ADS can still hold the previous
        // session's value when the first activity reads it.
        CheckInAppPurchase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files into the class loader as soon as the base context
        // exists.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    /**
     * Despite the name, returns true for any of the six listed stores, not only Google Play.
     */
    public static boolean isInstalledViaGooglePlay(Context context) {
        return isInstalledVia(context);
    }

    public static boolean isInstalledVia(Context context) {
        // A null installer returns false. The empty string from a failed lookup also returns
        // false, since it matches no listed name.
        String installer_name = getInstallerPackageName(context);
        if (installer_name == null) {
            return false;
        } else {
            return installer_name.equalsIgnoreCase(google_play_store_package) ||
                    installer_name.equalsIgnoreCase(samsung_store_package) ||
                    installer_name.equalsIgnoreCase(amazon_store_package) ||
                    installer_name.equalsIgnoreCase(xiomi_store_package) ||
                    installer_name.equalsIgnoreCase(oppo_store_package) ||
                    installer_name.equalsIgnoreCase(vivo_store_package);
        }
    }

    private static String getInstallerPackageName(Context context) {
        try {
            final String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            // From API 30 the install-source API is used; if it yields null, or on older versions,
            // the older getInstallerPackageName is called instead. A non-null InstallSourceInfo
            // whose installing package is null returns null with no fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(packageName);
                if (installSourceInfo != null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package maps to the empty string rather than null; isInstalledVia treats
            // both as not a store install.
            return "";
        }
    }

    public static boolean IsGooglePlayUser() {
        // Defaults to false when the key was never written, that is, before onCreate has stored
        // it.
        is_google_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                false);

        Log.e("InitializeApp", "Is Google User :- " + is_google_user);

        return is_google_user;
    }

    private void CheckInAppPurchase() {
        // Pending purchases must be enabled for one-time products before build, and
        // setListener(this) routes purchase updates to onPurchasesUpdated.
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(FireBaseInitializeApp.this)
                .enablePendingPurchases(pendingParams).setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Queried only once setup finishes, since the client must be connected; only
                    // one-time INAPP purchases are listed.
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    // Matches by searching the list's string form for the product
                                    // id, so any purchase whose text includes that id sets
                                    // REMOVE_ADS true. An empty list stores false, which clears a
                                    // flag set in an earlier session; the flag is rewritten on
                                    // each launch.
                                    if (purchases.toString().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                                        Log.e("InitializeApp", "Ads Purchased.....");
                                    } else {
                                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);

                                        Log.e("InitializeApp", "Ads Not Purchased.....");
                                    }
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads the stored flag rather than asking billing, so it is only as current as the last
     * write, and false if the key was never written.
     */
    public static boolean IsAdPurchased() {
        is_ad_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS",
                false);

        Log.e("InitializeApp", "Ads Purchased :- " + is_ad_purchased);

        return is_ad_purchased;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // OK with a non-null list hands each purchase to InAppPurchaseHandle. ITEM_ALREADY_OWNED
        // sets REMOVE_ADS true directly. USER_CANCELED and every other code leave the flag
        // unchanged.
        if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {
                InAppPurchaseHandle(purchase);
            }
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

            Log.e("InitializeApp", "Ads Purchased.....");
        }
    }

    private void InAppPurchaseHandle(Purchase purchase) {
        // Pending and other non-PURCHASED states are skipped, so nothing is stored until the
        // purchase completes.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result",
                            billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    // On the unacknowledged path the flag is set after a successful
                    // acknowledgement, with no product-id check; a failed acknowledgement stores
                    // nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            } else {
                // Purchases already acknowledged set the flag only when their product list
                // includes REMOVE_ADS_PRODUCT_ID.
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                }
            }
        }
    }

    /**
     * Implemented in the native-lib library loaded by the static block; onCreate splits its result
     * on '::'.
     */
    public native String StringADMobCode();
}
