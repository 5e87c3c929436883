/*
 * Launch screen that holds the system splash, then decides whether the user reaches StartActivity
 * with or without an interstitial ad. After a 1 s delay and then a 5 s delay, the purchase state,
 * network state and Play-user check choose the route. Users who bought ad removal, are offline or
 * are not Play users go straight on after waiting_second seconds. Everyone else passes through the
 * UMP consent flow and then, when the GOOGLE_PLAY_STORE_USER_ONLY flag is set, an interstitial
 * load. The consent results live in FastSave keys and are reused on later launches. The Ad_Show
 * field ensures that only one of the competing timers and ad callbacks opens StartActivity.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashActivity :";

    /**
     * Delay before StartActivity on every no-ad route: 3 gives 3000 ms.
     */
    int waiting_second = 3;

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * True while an interstitial load is pending. The first of three events clears it by opening
     * StartActivity: load success, the 3 s timer after a failed load, or the 15 s fallback. The
     * other timers then see false and do nothing.
     */
    boolean Ad_Show = false;

    ConsentForm mConsentForm;
    ConsentInformation mConsentInformation;

    boolean in_app_check = false;

    /**
     * The only place this becomes false is just before the consent form is shown. On every other
     * route the system splash stays up until the activity is replaced.
     */
    private boolean keepSplashOn = true;

    private final int SPLASH_API_DELAY = 1000;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Cleared before the start flow, so no open ad is flagged for showing during the
            // splash.
            EUGeneralHelper.is_show_open_ad = false;

            SetView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate, as the androidx splash screen library expects.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keepSplashOn;
            }
        });

        // Runs on the main thread's looper. With the 5000 ms delay in SetView, the route is chosen
        // about 6 s after creation.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }

    private void SetView() {

        // Read once when SetView runs. The delayed runnable then acts on this stored result.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {

                    // Stored so that ErrorProcess, on a later consent failure, knows to skip ads.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                    ContinueWithoutAdsProcess();

                } else {

                    if (EUGeneralClass.isOnline(SplashActivity.this)) {

                        if (FireBaseInitializeApp.IsGooglePlayUser()) {

                            DoConsentProcess();

                        } else {
                            ContinueWithoutAdsProcess();
                        }

                    } else {

                        ContinueWithoutAdsProcess();
                    }
                }
            }
        }, 5000);
    }

    private void DoConsentProcess() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

// Set tag for underage of consent. Here false means users are not under age.

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update is asynchronous. Exactly one of the two listeners below moves the start on.
        mConsentInformation.requestConsentInfoUpdate(this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override

                    public void onConsentInfoUpdateSuccess() {

                        // The consent information state was updated.

// You are now ready to check if a form is available.

                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            FastSave.getInstance().saveBoolean("EEA_USER",false);
                            Log.e(TAG, "User Consent not required!");
                        } else {
                            // EEA_USER is true unless the status is NOT_REQUIRED. It is also
                            // forced true below whenever a form is available.
                            FastSave.getInstance().saveBoolean("EEA_USER",true);
                            Log.e(TAG, "User Consent required!");
                        }

                        if (mConsentInformation.isConsentFormAvailable()) {

// Consent form is needed

                            Log.e(TAG, "Consent Form needed!");

                            FastSave.getInstance().saveBoolean("EEA_USER",true);

                            // A form already dismissed on an earlier launch is not shown again,
                            // and ads go ahead at once.
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {

                                Log.e(TAG,"Consent already set!");

                                ContinueAdsProcess();

                            } else {

                                LoadConsentForm();
                            }


                        } else {

// Consent form is not needed.

// You can now request ads.

                            Log.e(TAG, "Consent From not needed!");

                            ContinueAdsProcess();
                        }

                    }

                },


                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override

                    public void onConsentInfoUpdateFailure(FormError formError) {

// Handle the error.

                        Log.e(TAG, "Consent From Failure!");

                        // A failed update still goes on, via the REMOVE_ADS check in ErrorProcess.
                        ErrorProcess();
                    }

                });

    }


    public void LoadConsentForm() {

        UserMessagingPlatform.loadConsentForm(SplashActivity.this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {

                    @Override

                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

                        mConsentForm = consentForm;

                        // The form is shown only while the status is REQUIRED.
                        if (mConsentInformation.getConsentStatus() ==  ConsentInformation.ConsentStatus.REQUIRED) {

                            // Releases the system splash, so the consent form is visible above it.
                            keepSplashOn = false;

                            mConsentForm.show(SplashActivity.this,

                                    new ConsentForm.OnConsentFormDismissedListener() {

                                        @Override

                                        public void onConsentFormDismissed(FormError formError) {

// Handle dismissal by reloading form.

                                            // Recorded so that the next launch skips the form, and
                                            // before the reload, whose callbacks then do not go on
                                            // a second time.
                                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                                            LoadConsentForm();

                                            ContinueAdsProcess();

                                        }

                                    });

                        } else if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                            // No form to show: the start goes on as without a form. A reload after
                            // the form was dismissed does not, as the dismissal already went on.
                            ContinueAdsProcess();
                        }

                    }

                },

                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {

                    @Override

                    public void onConsentFormLoadFailure(FormError formError) {


                        Log.e(TAG, "Consent From Failure!");

                        // Handle Error. A failed reload after the dismissal does not go on again.

                        if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                            ErrorProcess();
                        }

                    }

                });

    }

    private void ErrorProcess() {

        // With no stored ad removal, the ad path is still tried. ContinueAdsProcess then applies
        // its own GOOGLE_PLAY_STORE_USER_ONLY check.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            ContinueAdsProcess();

        } else {

            ContinueWithoutAdsProcess();
        }
    }

    public final static String md5(final String s) {
        try {
            //Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            //Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1
                // becomes 255, which is written as "ff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single hex digits, so 0x0A becomes "0a". The 16-byte digest always yields
                // 32 lowercase characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    private void ContinueAdsProcess() {

        Log.e("SplashScreen", "Continue Ads process call!");

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            // Fallback posted before the load starts. It covers a load that never calls back, or
            // one that succeeds while the app is not in the foreground.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) HomeScreen();
                }
            }, 15000);

            LoadAdMobInterstitialAd();

        } else {

            ContinueWithoutAdsProcess();
        }
    }

    private void ContinueWithoutAdsProcess() {

        // Marks the ad as closed for the rest of the app, since none will be shown.
        EUGeneralHelper.is_ad_closed = true;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs without checking Ad_Show, so this path always opens StartActivity after the
                // delay.
                HomeScreen();
            }
        }, (waiting_second * 1000));
    }

    private void LoadAdMobInterstitialAd() {
        interstitial_adRequest = new AdRequest.Builder().build();

        // Set before the load so that the callbacks and the timers in ContinueAdsProcess are
        // allowed to proceed.
        Ad_Show = true;

        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                        if (Ad_Show) {
                            // Shows the ad only while the app process is at least STARTED.
                            // Otherwise Ad_Show stays true and the 15 s fallback opens
                            // StartActivity.
                            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                // StartActivity is opened underneath first, with the splash kept
                                // alive. When the ad ends, closing the splash reveals
                                // StartActivity.
                                HomeScreenWithoutFinish();
                                Ad_Show = false;
                                DisplayInterstitialAd();
                                // Suppresses the transition animation, so the switch to
                                // StartActivity is not seen behind the ad.
                                overridePendingTransition(0,0);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {


                        ad_mob_interstitial = null;

                        EUGeneralHelper.is_ad_closed = true;


                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped if the 15 s fallback has already opened StartActivity.
                                if (Ad_Show) HomeScreen();
                            }
                        }, 3000);
                    }
                });
    }


    private void DisplayInterstitialAd() {

        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");

                    // Closing the splash reveals the StartActivity opened before the ad was shown.
                    finish();
                    overridePendingTransition(0,0);


                    // Both flags are set once the ad is gone, so the rest of the app treats the
                    // interstitial as finished.
                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "The ad failed to show.");

                    // As on dismissal: closing the splash reveals StartActivity.
                    finish();
                    overridePendingTransition(0,0);

                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SplashActivity.this);

        // Kept false while the interstitial is up. The dismiss and failure callbacks set it back
        // to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Leaves the splash in the back stack, so the interstitial can still be shown from it.
     */
    private void HomeScreenWithoutFinish() {

        Ad_Show = false;

        Intent myIntent = new Intent(SplashActivity.this, StartActivity.class);
        SplashActivity.this.startActivity(myIntent);

    }

    private void HomeScreen() {

        // Clearing the flag here stops any pending ad timer from opening StartActivity a second
        // time.
        Ad_Show = false;

        Intent myIntent = new Intent(SplashActivity.this, StartActivity.class);
        SplashActivity.this.startActivity(myIntent);

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process rather than just this activity, so any pending handler callbacks
        // never run.
        ExitApp();
    }

    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
