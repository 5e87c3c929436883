/*
 * Settings and info screen that shows the app version and offers ad removal through Google Play
 * Billing, a UMP consent reset, sharing, rating and the privacy policy, with a banner or native
 * ad. On creation it builds the billing client, registers itself as the purchase listener and
 * queries owned purchases. Any remove-ads grant stores REMOVE_ADS in FastSave and calls HideViews,
 * whether it comes from an owned purchase, an acknowledged purchase or an already-owned response.
 * Each resume reruns AdMobConsent, which either loads ads and an interstitial manager or hides the
 * ad-related rows. Back navigation ends in BackScreen, which turns is_show_open_ad back on before
 * finishing.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

/**
 * Acts as its own PurchasesUpdatedListener, so the result of the billing flow launched in
 * InAppPurchase arrives in onPurchasesUpdated.
 */
public class InfoActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static Activity info_activity;
    RelativeLayout rel_main, info_rel_header, setting_main_layout, ad_layout, rel_banner, rel_ad_free, rel_user_consent, rel_share_app, rel_rate_us, rel_privacy;
    TextView txt_version_name;
    FrameLayout frame_native_layout;
    View view_below_ad_free, view_below_user_consent;
    private BillingClient mBillingClient;
    ConsentInformation mConsentInformation;
    /**
     * Filled from the FastSave key EEA_USER in CheckUMPUser; a key that was never saved reads as
     * false.
     */
    boolean is_eea_user = false;
    /**
     * onBackPressed branches on whether this is null: show an interstitial, or close at once.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    /**
     * Everything runs inside one try block, so a failure such as a NameNotFoundException from
     * getPackageInfo only prints the stack trace and skips every later step, including the click
     * listeners.
     */
    private void SetView() {
        try {
            setContentView(R.layout.activity_info);
            // Static reference to the current instance, replaced each time an InfoActivity is
            // created and cleared when it is destroyed.
            info_activity = InfoActivity.this;

            // Turned on while this screen shows; each row click except privacy turns it off, and
            // BackScreen turns it on again.
            EUGeneralHelper.is_show_open_ad = true;

            InAppBillingSetup();

            rel_main = findViewById(R.id.rel_main);
            info_rel_header = findViewById(R.id.info_rel_header);
            setting_main_layout = findViewById(R.id.setting_main_layout);
            ad_layout = findViewById(R.id.ad_layout);
            rel_banner = findViewById(R.id.rel_banner);
            frame_native_layout = findViewById(R.id.native_ad_layout);
            rel_ad_free = findViewById(R.id.setting_rel_ad_free);
            rel_user_consent = findViewById(R.id.setting_rel_user_consent);
            rel_share_app = findViewById(R.id.setting_rel_share_app);
            rel_rate_us = findViewById(R.id.setting_rel_rate_us);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            view_below_ad_free = findViewById(R.id.setting_view_2);
            view_below_user_consent = findViewById(R.id.setting_view_3);
            txt_version_name = findViewById(R.id.setting_txt_version);

            // Flags 0 asks only for basic package info; versionName is null when the manifest sets
            // none, and then the version text is hidden.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            if (version != null) {
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(version);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }

            // Must come after the findViewById calls because it changes the visibility of
            // rel_user_consent and view_below_user_consent.
            CheckUMPUser();

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays false while the purchase dialog and billing flow run, until BackScreen
                    // sets it again.
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformPurchaseDialog();
                }
            });

            rel_user_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformResetDialog();
                }
            });

            rel_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rel_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy row leaves is_show_open_ad unchanged and opens
                    // PrivacyPolicyActivity only when online; otherwise it shows a toast.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        PrivacyPolicyScreen();
                    } else {
                        Toast.makeText(InfoActivity.this, "Internet not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void PrivacyPolicyScreen() {
        startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
    }

    /**
     * Keeps the consent information for ConformResetDialog and shows the consent-reset row and its
     * divider only when EEA_USER is stored as true.
     */
    private void CheckUMPUser() {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(InfoActivity.this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
        if (!is_eea_user) {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        } else {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog_rate layout with new texts as a yes/no confirmation. Reset clears the UMP
     * consent state and stores ADS_CONSENT_SET as false; with a null mConsentInformation nothing
     * is reset and no toast shows, but the dialog still closes.
     */
    public void ConformResetDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button conform_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        header.setText("Reset GDPR Consent");
        message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");
        conform_btn_yes.setText("Reset");
        conform_btn_no.setText("Cancel");

        conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConsentInformation != null) {
                    mConsentInformation.reset();
                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
                    Toast.makeText(InfoActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();
                }
                conform_dialog.dismiss();
            }
        });

        conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Builds the client with pending one-time purchases enabled and this activity as listener. It
     * starts the connection with empty setup and disconnect callbacks, then queries owned in-app
     * purchases.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        mBillingClient = BillingClient.newBuilder(InfoActivity.this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(InfoActivity.this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        queryPurchases();
    }

    /**
     * Same confirmation layout as the reset dialog; Purchase runs InAppPurchase, and any exception
     * it throws is printed so the dialog still dismisses.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button conform_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        header.setText("In-App Purchase");
        message.setText("With purchasing this item all ads from application will be removed.");
        conform_btn_yes.setText("Purchase");
        conform_btn_no.setText("Cancel");

        conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InAppPurchase();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Requests details for the single remove-ads INAPP product; the callback launches the billing
     * flow for each returned entry whose id matches. An error result or an empty list launches
     * nothing, and the purchase outcome reaches onPurchasesUpdated rather than this method.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                        for (ProductDetails productDetails : productDetailsList) {
                            String product_id = productDetails.getProductId();

                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(product_id)) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                BillingResult bilResult = mBillingClient.launchBillingFlow(InfoActivity.this, billingFlowParams);
                                bilResult.getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks for in-app purchases the user already owns; each one whose product list includes
     * REMOVE_ADS_PRODUCT_ID stores REMOVE_ADS as true and hides the ad-related views. A null or
     * empty list leaves everything unchanged.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        if (list == null) {
                            return;
                        }
                        if (!list.isEmpty()) {
                            for (Purchase purchases : list) {
                                if (purchases.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    HideViews();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * OK with a list hands each purchase to handlePurchase. USER_CANCELED does nothing, and
     * ITEM_ALREADY_OWNED grants ad removal directly without a purchase object. Any other code, or
     * OK with a null list, is ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow; nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only the PURCHASED state is handled, so pending purchases wait for a later update. An
     * unacknowledged purchase is acknowledged first, and ad removal is stored only when that
     * returns OK. An already acknowledged purchase is granted at once if it contains the
     * remove-ads product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Logs the acknowledgement response code and debug message at error level,
                    // whatever the outcome.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // Acknowledge purchase and grant the item to the user
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on each resume so the ad decision follows the current online state and purchase
        // flag.
        AdMobConsent();
    }

    /**
     * Loads ads and the interstitial manager only when no ad purchase is recorded, the device is
     * online and IsGooglePlayUser returns true; every other combination calls HideViews instead.
     */
    private void AdMobConsent() {
        if (!FireBaseInitializeApp.IsAdPurchased()) {

            if (EUGeneralClass.isOnline(InfoActivity.this)) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    LoadBannerOrNativeAd();
                    LoadInterstitialAd();
                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }

        } else {
            HideViews();
        }
    }

    private void LoadBannerOrNativeAd() {

        // View heights are known only after layout, so the choice waits for the first global
        // layout pass and then removes the listener so it runs once.
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Free space is the root height minus the settings block, one normalPadding and
                // the header. Example: root 1800 px, settings 900, padding 40 and header 160 leave
                // 700; with an ad_native_height of 600 the native ad is chosen, and with 700 or
                // more the banner is.
                int toplistscreen_height = rel_main.getHeight() - setting_main_layout.getHeight() - getResources().getDimensionPixelSize(R.dimen.normalPadding) - info_rel_header.getHeight();

                if (toplistscreen_height > getResources().getDimensionPixelSize(R.dimen.ad_native_height)) {
                    LoadNativeAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    frame_native_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadBannerAd() {
        RelativeLayout banner_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(InfoActivity.this, banner_layout);
    }

    /**
     * Inflates layout_native_ad without a parent and passes it, with the native frame and
     * ad_layout, to AdNetworkClass. The local frame_native_layout hides the field of the same name
     * but looks up the same view id.
     */
    private void LoadNativeAd() {

        RelativeLayout rel_ad_layout = findViewById(R.id.ad_layout);
        FrameLayout frame_native_layout = findViewById(R.id.native_ad_layout);
        NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);

        AdNetworkClass.ShowNativeAd(InfoActivity.this, frame_native_layout, rel_ad_layout, nativeAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, whether the native ad, the banner or no ad was chosen.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy, like the pause call, whichever ad was shown.
        AdNetworkClass.DestroyNativeAd();
        info_activity = null;
    }

    /**
     * Shared result of a recorded purchase and of every case where ads are not loaded, so the
     * consent row is hidden then even for EEA users.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);

        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);
    }

    /**
     * A manager exists only after AdMobConsent allowed ads. On success and on failure the screen
     * closes through BackScreen.
     */
    private void LoadInterstitialAd(){
        // A new manager is built on each resume, replacing the one from the previous resume.
        interstitialAdManager = new MyInterstitialAdsManager(InfoActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {

        // The screen closes through BackScreen, here or from the interstitial's callbacks.
        if(interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(InfoActivity.this);
        }else{
            BackScreen();
        }

        // Runs after either branch, so the transition is cleared both after finish and after the
        // interstitial request.
        overridePendingTransition(0, 0);
    }

    /**
     * Turns is_show_open_ad back on before finishing; the zero transition removes the exit
     * animation.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
