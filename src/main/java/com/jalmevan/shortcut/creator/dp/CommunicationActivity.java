/*
 * Offers three communication shortcut kinds: message, compose and inbox. Each row stores 1, 2 or 3
 * in AppHelper.communication and starts ComShortcutCreationActivity with a "Name" and an "icon"
 * byte array. That screen reads the stored value to choose which shortcut to pin. With
 * widgetAction as assigned here, the rows start the screen in a new task and expect no result.
 * Back navigation goes through the interstitial manager reloaded on each resume.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;

public class CommunicationActivity extends AppCompatActivity {

    Animation push_animation;

    RelativeLayout rl_message, rl_compose, rl_inbox;
    ImageView img_back;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Compared with the CREATE_SHORTCUT action on each click. With this value the comparison is
     * false, so the startActivity branch runs.
     */
    String widgetAction = "EXTRA_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        rl_message = findViewById(R.id.rl_message);
        rl_compose = findViewById(R.id.rl_compose);
        rl_inbox = findViewById(R.id.rl_inbox);
        img_back = findViewById(R.id.img_back);

        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read by ComShortcutCreationActivity's create button: 1 selects the messaging
                // shortcut.
                AppHelper.communication = 1;
                Intent intent = new Intent(CommunicationActivity.this, ComShortcutCreationActivity.class);
                intent.putExtra("Name", "Message");
                // The drawable is converted to bytes, which ComShortcutCreationActivity decodes
                // back into appIcon with BitmapFactory.
                intent.putExtra("icon", Custom_ImageHelper.getIconByteArray(getResources().getDrawable(R.drawable.ic_message)));
                if("android.intent.action.CREATE_SHORTCUT".equals(widgetAction)) {
                    startActivityForResult(intent, 105);
                }else {
                    // FLAG_ACTIVITY_NEW_TASK is added only on this path, which starts the screen
                    // without waiting for a result.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        rl_compose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 selects the compose shortcut in ComShortcutCreationActivity.
                AppHelper.communication = 2;
                Intent intent = new Intent(CommunicationActivity.this, ComShortcutCreationActivity.class);
                intent.putExtra("Name", "Compose");
                intent.putExtra("icon", Custom_ImageHelper.getIconByteArray(getResources().getDrawable(R.drawable.ic_compose)));
                if("android.intent.action.CREATE_SHORTCUT".equals(widgetAction)) {
                    startActivityForResult(intent, 105);
                }else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        rl_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the three rows, this one plays the push animation when clicked.
                v.startAnimation(push_animation);
                // 3 falls into ComShortcutCreationActivity's final branch, which pins the inbox
                // shortcut.
                AppHelper.communication = 3;
                Intent intent = new Intent(CommunicationActivity.this, ComShortcutCreationActivity.class);
                intent.putExtra("Name", "Inbox");
                intent.putExtra("icon", Custom_ImageHelper.getIconByteArray(getResources().getDrawable(R.drawable.ic_inbox)));
                if("android.intent.action.CREATE_SHORTCUT".equals(widgetAction)) {
                    startActivityForResult(intent, 105);
                }else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner and interstitial manager are rebuilt on every resume, so onBackPressed always
        // finds a manager after the first resume.
        AdMobConsent();
    }

    private void AdMobConsent() {
            LoadBannerAd();
            LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(CommunicationActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // Both callbacks close the screen. Only the value written to is_show_interstitial_ad
        // differs.
        interstitialAdManager = new MyInterstitialAdsManager(CommunicationActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    /**
     * FullScreen Ads
     **/
    @Override
    public void onBackPressed() {

        // interstitialAdManager is recreated in every onResume. With a manager, its callbacks close
        // the screen whether or not an ad is shown.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(CommunicationActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag and finishes with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
