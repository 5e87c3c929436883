package com.jalmevan.shortcut.creator.dp.appads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalmevan.shortcut.creator.dp.EUGeneralClass;
import com.jalmevan.shortcut.creator.dp.EUGeneralHelper;
import com.jalmevan.shortcut.creator.dp.FireBaseInitializeApp;

/**
 * Banner and native ads for every screen. Ads load only when not purchased, online and a Google
 * Play user; otherwise, and whenever a load fails, the screen's ad layout is hidden.
 */
public class AdNetworkClass {

    private static final String TAG = "AdNetworkClass :";

    /**
     * Shared by all screens; the last screen that loaded a native ad owns it.
     */
    private static NativeAd native_ad;

    private static boolean CanShowAds(Activity activity) {
        return !FireBaseInitializeApp.IsAdPurchased()
                && EUGeneralClass.isOnline(activity)
                && FireBaseInitializeApp.IsGooglePlayUser();
    }

    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        LoadBanner(activity, ad_layout, EUGeneralHelper.ad_mob_banner_ad_id, AdSize.BANNER);
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        LoadBanner(activity, ad_layout, EUGeneralHelper.ad_mob_banner_rectangle_ad_id, AdSize.MEDIUM_RECTANGLE);
    }

    private static void LoadBanner(Activity activity, final RelativeLayout ad_layout, String ad_unit_id, AdSize ad_size) {
        if (!CanShowAds(activity)) {
            HideAdLayout(ad_layout);
            return;
        }

        // Screens call this on every resume, so the banner of an earlier call is replaced. Other
        // children of the layout stay.
        for (int i = ad_layout.getChildCount() - 1; i >= 0; i--) {
            if (ad_layout.getChildAt(i) instanceof AdView) {
                ad_layout.removeViewAt(i);
            }
        }

        AdView ad_view = new AdView(activity);
        ad_view.setAdUnitId(ad_unit_id);
        ad_view.setAdSize(ad_size);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ad_layout.addView(ad_view, params);
        ad_layout.setVisibility(View.VISIBLE);

        ad_view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "Banner failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                HideAdLayout(ad_layout);
            }
        });
        ad_view.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The inflated native view is put into native_layout once its ad has loaded.
     */
    public static void ShowNativeAd(Activity activity, final FrameLayout native_layout, final RelativeLayout ad_layout, final NativeAdView native_ad_view) {
        if (!CanShowAds(activity)) {
            HideAdLayout(ad_layout);
            return;
        }

        ad_layout.setVisibility(View.VISIBLE);

        AdLoader ad_loader = new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        DestroyNativeAd();
                        native_ad = nativeAd;

                        native_ad_view.setNativeAd(nativeAd);
                        native_layout.removeAllViews();
                        native_layout.addView(native_ad_view);
                        native_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "Native failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                        HideAdLayout(ad_layout);
                    }
                })
                .build();
        ad_loader.loadAd(new AdRequest.Builder().build());
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * A native ad has nothing to pause; the held ad stays until DestroyNativeAd or the next load.
     */
    public static void PauseNativeAd() {
    }

    public static void DestroyNativeAd() {
        if (native_ad != null) {
            native_ad.destroy();
            native_ad = null;
        }
    }
}
