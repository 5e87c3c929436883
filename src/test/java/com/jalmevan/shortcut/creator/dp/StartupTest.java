/*
 * Robolectric tests for start-up and StartActivity. startProcess sets network state and installer,
 * then reruns Application.onCreate; AppFlow.launch then reaches StartActivity, and the tests check
 * consent status, the FastSave flags EEA_USER and REMOVE_ADS, SplashScreen log entries and whether
 * img_ad_free is shown. Paid state is the static paidProductIds set on BillingClient, reached by
 * reflection and cleared after every test so a purchase does not carry over. Further tests cover
 * the exit dialog on Back and the cards that open screens. startProcess, setOnline, tap and text
 * are package-visible so other tests can reuse them.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Start-up routing, remove ads (unpaid), exit, and the screens StartActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void unpay() throws Exception {
        // Runs after every test, so a product added by one test does not mark the next as paid.
        paidProducts().clear();
    }

    @Test
    public void onlineStoreUserGoesThroughConsentAndFailedInterstitialToStart() {
        // Online with the store installer is the case that goes through consent and the ad path.
        startProcess(true, "com.android.vending");

        Activity start = AppFlow.launch();

        assertTrue(start instanceof StartActivity);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consentStatus());
        // The default is true, so this passes only if EEA_USER was stored as false.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
        // At least one SplashScreen log entry is expected on this ad path.
        assertFalse(ShadowLog.getLogsForTag("SplashScreen").isEmpty());
    }

    @Test
    public void availableFormWithConsentNotRequiredStillReachesStart() throws Exception {
        Field formAvailable = ConsentInformation.class.getDeclaredField("formAvailable");
        formAvailable.setAccessible(true);
        // formAvailable is static, so the finally block restores it for later tests.
        formAvailable.set(null, true);
        try {
            startProcess(true, "com.android.vending");

            assertTrue(AppFlow.launch() instanceof StartActivity);
            // The default is false, so EEA_USER must have been stored as true when a form is
            // available.
            assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));
        } finally {
            formAvailable.set(null, false);
        }
    }

    @Test
    public void offlineSideloadedOrPaidTakeTheNoAdsPath() throws Exception {
        // No internet capability: the start screen is expected with the ad-free button hidden.
        startProcess(false, "com.android.vending");
        Activity offline = AppFlow.launch();
        assertTrue(offline instanceof StartActivity);
        assertEquals(View.GONE, offline.findViewById(R.id.img_ad_free).getVisibility());

        // A null installer source stands for a sideloaded install, which also hides the ad-free
        // button.
        startProcess(true, null);
        Activity sideloaded = AppFlow.launch();
        assertTrue(sideloaded instanceof StartActivity);
        assertEquals(View.GONE, sideloaded.findViewById(R.id.img_ad_free).getVisibility());

        // Marking the product id as paid before start-up is expected to set REMOVE_ADS and hide
        // the button.
        paidProducts().add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        startProcess(true, "com.android.vending");
        Activity paid = AppFlow.launch();
        assertTrue(paid instanceof StartActivity);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, paid.findViewById(R.id.img_ad_free).getVisibility());

        // After all three starts consent is still UNKNOWN and no SplashScreen entry was logged, so
        // none of these paths requested consent or showed the splash ad.
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consentStatus());
        assertTrue(ShadowLog.getLogsForTag("SplashScreen").isEmpty());
    }

    @Test
    public void removeAdsAsksAndUnpaidBillingUnlocksNothing() {
        startProcess(true, "com.android.vending");
        Activity start = AppFlow.launch();
        View adFree = start.findViewById(R.id.img_ad_free);
        // Only online, unpaid store installs show the ad-free button.
        assertEquals(View.VISIBLE, adFree.getVisibility());

        tap(adFree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In-App Purchase", text(dialog, R.id.dialog_conform_txt_header));
        // With nothing paid, Yes closes the dialog but unlocks nothing.
        tap(dialog.findViewById(R.id.dialog_conform_btn_yes));
        assertFalse(dialog.isShowing());
        // The default is true, so REMOVE_ADS must have been stored as false.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertEquals(View.VISIBLE, adFree.getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());

        tap(adFree);
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_conform_btn_no));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksBeforeExit() {
        // No startProcess here, so the plain confirmation dialog is expected rather than the exit
        // screen.
        Activity start = AppFlow.launch();

        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", text(dialog, R.id.dialog_conform_txt_message));
        tap(dialog.findViewById(R.id.dialog_conform_btn_no));
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes));
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOpensExitScreenForOnlineUnpaidStoreUser() {
        startProcess(true, "com.android.vending");
        // The online, unpaid store user gets an AlertDialog exit screen, whose negative button
        // keeps the app open and positive button finishes it.
        Activity start = AppFlow.launch();

        start.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(start.isFinishing());

        start.onBackPressed();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(start.isFinishing());
    }

    @Test
    public void cardsAndInfoIconOpenTheirScreens() {
        Activity start = AppFlow.launch();

        // Each card is clicked on the same StartActivity; each screen must open and not finish at
        // once.
        assertOpened(AppFlow.click(start, R.id.card_create), HomeActivity.class);
        assertOpened(AppFlow.click(start, R.id.card_fav), FavouriteActivity.class);
        assertOpened(AppFlow.click(start, R.id.card_history), HistoryActivity.class);
        assertOpened(AppFlow.click(start, R.id.img_info), InfoActivity.class);
    }

    private static void assertOpened(Activity activity, Class<?> screen) {
        assertEquals(screen, activity.getClass());
        assertFalse(activity.isFinishing());
    }

    /** Starts the app's process again with this network and installer, as the system would. */
    static void startProcess(boolean online, String installer) {
        Application app = RuntimeEnvironment.getApplication();
        // Network state and installer are set before onCreate, so start-up reads them.
        setOnline(online);
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, installer);
        app.onCreate();
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A capabilities object without NET_CAPABILITY_INTERNET counts as offline.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // Applied to the active network, which is the one connectivity checks normally read.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static int consentStatus() {
        return UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).getConsentStatus();
    }

    static void tap(View view) {
        view.performClick();
        // Idling once lets work posted by the click run before the caller asserts.
        AppFlow.idle(1);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> paidProducts() throws Exception {
        // paidProductIds is a static field, so the set returned is shared by every test in the
        // process.
        Field field = BillingClient.class.getDeclaredField("paidProductIds");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }
}
