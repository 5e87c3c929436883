/*
 * Offers two choices: one starts FileManagerShortcutActivity and the other starts
 * FolderListActivity, each after setting the same three AppHelper flags to false. On each resume
 * the screen shows a rectangle banner and prepares an interstitial ad. A back press shows that ad,
 * and the ad's callbacks close the screen and set EUGeneralHelper.is_show_interstitial_ad.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;

public class FileFolderActivity extends AppCompatActivity {

    LinearLayout ll_file, ll_folder;
    ImageView img_back;
    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_folder);
        img_back = findViewById(R.id.img_back);
        ll_file = findViewById(R.id.ll_file);
        ll_folder = findViewById(R.id.ll_folder);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners clear the same three AppHelper flags before starting their
                // screen; they differ only in the target class.
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                Intent intent = new Intent(FileFolderActivity.this, FileManagerShortcutActivity.class);
                startActivity(intent);
            }
        });

        ll_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                Intent intent = new Intent(FileFolderActivity.this, FolderListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerRectangleAd();
        LoadInterstitialAd();
    }
    private void LoadBannerRectangleAd() {
        AdNetworkClass.ShowBannerRectangleAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // On success the screen closes and the interstitial flag is cleared. On failure the flag
        // is set true and the screen closes too.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                // finish() does not stop this method, so the flag is still cleared after
                // BackScreen returns.
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }
    @Override
    public void onBackPressed() {
        // The manager is created in onResume, so it is null only if back is pressed before the
        // first resume; the screen then closes and the flag is set true, the same result as the
        // failed-ad path.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag, finishes the activity and turns off the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
