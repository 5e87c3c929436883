/*
 * Opens the Info screen from the start screen's info icon and checks its rows: version text, share
 * and rate intents, the privacy policy that only opens online, the consent-reset row for EEA
 * users, and the remove-ads row. Taps, text reads, the online switch and process restarts go
 * through StartupTest's helpers. Saved flags are read and set through FastSave, and the Info
 * screen shows rows according to the values stored when it is opened. The two store-user tests
 * restart the process online, with the Play Store installer, before launching.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Info screen opened from StartActivity's info icon. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * The store page text the share intent must carry.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.jalmevan.shortcut.creator.dp";

    @Test
    public void showsVersionName() {
        Activity info = AppFlow.click(AppFlow.launch(), R.id.img_info);

        assertEquals("1.8", ((TextView) info.findViewById(R.id.setting_txt_version)).getText().toString());
    }

    @Test
    public void sharesStoreLinkAndRatesOnStorePage() {
        Activity info = AppFlow.click(AppFlow.launch(), R.id.img_info);

        // Share starts a chooser wrapping a plain-text ACTION_SEND that carries the store link.
        StartupTest.tap(info.findViewById(R.id.setting_rel_share_app));
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        StartupTest.tap(info.findViewById(R.id.setting_rel_rate_us));
        Intent rate = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.jalmevan.shortcut.creator.dp", rate.getDataString());
    }

    @Test
    public void privacyPolicyOpensOnlyOnline() {
        Activity info = AppFlow.click(AppFlow.launch(), R.id.img_info);

        // Offline by default: the row only shows a toast and starts nothing.
        StartupTest.tap(info.findViewById(R.id.setting_rel_privacy));
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        StartupTest.setOnline(true);
        // Once online, the same row opens PrivacyPolicyActivity, which loads the policy URL into
        // its WebView.
        Activity privacy = AppFlow.click(info, R.id.setting_rel_privacy);
        assertTrue(privacy instanceof PrivacyPolicyActivity);
        assertEquals(privacy.getString(R.string.privacy_policy_url), shadowOf(findWebView(privacy)).getLastLoadedUrl());
    }

    @Test
    public void consentRowShowsForEeaStoreUserAndResetsConsent() {
        Activity start = launchAsOnlineStoreUser();
        // Opened before the EEA flag is set, so the consent row is hidden.
        Activity notEea = AppFlow.click(start, R.id.img_info);
        assertEquals(View.GONE, notEea.findViewById(R.id.setting_rel_user_consent).getVisibility());

        // With both flags saved, a fresh Info screen shows the consent row.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        Activity info = AppFlow.click(start, R.id.img_info);
        View consentRow = info.findViewById(R.id.setting_rel_user_consent);
        assertEquals(View.VISIBLE, consentRow.getVisibility());

        StartupTest.tap(consentRow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Reset GDPR Consent", StartupTest.text(dialog, R.id.dialog_conform_txt_header));
        // Yes closes the dialog, resets UMP consent to UNKNOWN and stores false for
        // ADS_CONSENT_SET; reading with a default of true proves false was stored.
        StartupTest.tap(dialog.findViewById(R.id.dialog_conform_btn_yes));
        assertFalse(dialog.isShowing());
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN,
                UserMessagingPlatform.getConsentInformation(info).getConsentStatus());
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true));
    }

    @Test
    public void removeAdsRowAsksAndUnpaidBillingUnlocksNothing() {
        Activity info = AppFlow.click(launchAsOnlineStoreUser(), R.id.img_info);
        View adFreeRow = info.findViewById(R.id.setting_rel_ad_free);
        // The remove-ads row shows for an online store user.
        assertEquals(View.VISIBLE, adFreeRow.getVisibility());

        StartupTest.tap(adFreeRow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In-App Purchase", StartupTest.text(dialog, R.id.dialog_conform_txt_header));
        // With no purchase completed, Yes only closes the dialog: REMOVE_ADS stays false, the row
        // stays and no activity starts.
        StartupTest.tap(dialog.findViewById(R.id.dialog_conform_btn_yes));

        assertFalse(dialog.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertEquals(View.VISIBLE, adFreeRow.getVisibility());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** Starts the app's process again as an online user installed from the store, then launches it. */
    private static Activity launchAsOnlineStoreUser() {
        // Restarts with online set and com.android.vending as the installer, so the Info screen
        // sees a store user.
        StartupTest.startProcess(true, "com.android.vending");
        return AppFlow.launch();
    }

    private static WebView findWebView(Activity activity) {
        // The WebView is taken as the first child of the content view, where PrivacyPolicyActivity
        // puts it.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
