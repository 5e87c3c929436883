/*
 * Subclasses get an interstitial that starts loading in the constructor and arrives asynchronously
 * into one field, which the load callback, ShowInterstitialAd and the full-screen callback all
 * read or clear. ShowInterstitialAd only displays what has already arrived, so a call made before
 * loading finishes goes straight to onFailedInterstitialAd. Each loaded ad is shown at most once,
 * and nothing here requests another, so one instance serves one show. Showing also writes two
 * shared flags in EUGeneralHelper.
 */
package com.jalmevan.shortcut.creator.dp.appads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalmevan.shortcut.creator.dp.EUGeneralClass;
import com.jalmevan.shortcut.creator.dp.EUGeneralHelper;
import com.jalmevan.shortcut.creator.dp.FireBaseInitializeApp;

/**
 * Loads one interstitial when created (only when not purchased, online and a Google Play user).
 * ShowInterstitialAd shows it; the screen's next step runs in onSuccessInterstitialAd after the
 * ad is dismissed, or in onFailedInterstitialAd when no ad could be shown.
 */
public abstract class MyInterstitialAdsManager {

    private static final String TAG = "MyInterstitialAdsManager :";

    /**
     * Null until onAdLoaded runs, and set back to null on a load failure or once the ad is on
     * screen.
     */
    private InterstitialAd ad_mob_interstitial;

    public MyInterstitialAdsManager(Activity activity) {
        // When any condition fails nothing is loaded, so every later ShowInterstitialAd call
        // reports onFailedInterstitialAd.
        if (!FireBaseInitializeApp.IsAdPurchased()
                && EUGeneralClass.isOnline(activity)
                && FireBaseInitializeApp.IsGooglePlayUser()) {
            LoadInterstitialAd(activity);
        }
    }

    private void LoadInterstitialAd(Activity activity) {
        AdRequest interstitial_adRequest = new AdRequest.Builder().build();

        // The result comes back later through the callback, not as a return value.
        InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "Interstitial failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                        ad_mob_interstitial = null;
                    }
                });
    }

    public void ShowInterstitialAd(Activity activity) {
        // Covers an ad that never loaded, is still loading, failed or was already shown.
        if (ad_mob_interstitial == null) {
            onFailedInterstitialAd();
            return;
        }

        // The callback is set before show so that dismissal and show failure both reach the
        // subclass.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set before onSuccessInterstitialAd runs, so the subclass already sees the flag.
                EUGeneralHelper.is_ad_closed = true;
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(TAG, "Interstitial failed to show: " + adError.getMessage());
                onFailedInterstitialAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Shown once only.
                ad_mob_interstitial = null;
            }
        });
        ad_mob_interstitial.show(activity);

        // Keeps the app-open ad from showing on top of this interstitial.
        EUGeneralHelper.is_show_open_ad = false;
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
