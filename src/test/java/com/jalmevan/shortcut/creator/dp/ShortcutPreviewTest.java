/*
 * Robolectric tests for the preview of a shortcut that another app returns from its
 * ACTION_CREATE_SHORTCUT activity. preview installs such an activity in a com.example.notes
 * package, opens the In-App tile from Home, taps the first row and answers the started request
 * with a name, a target intent and a red 48x48 bitmap, then follows to the preview screen. The
 * tests rename, try and create from that screen and check the started intent, the pinned shortcut
 * with its label, target and icon, and the error shown when no installed activity can open the
 * target.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The preview of an In-App result, its rename, Try and Create. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPreviewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Pins made by the app are read back through this service, whose Robolectric shadow records
     * them.
     */
    private final ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);

    @Test
    public void renameTryAndCreatePinTheShownShortcut() throws Exception {
        // Gives the target a VIEW filter in the notes package so that Try and the pin can resolve
        // it.
        install("com.example.notes.List", new IntentFilter(Intent.ACTION_VIEW));
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.notes", "com.example.notes.List"));
        Activity preview = preview(target);

        CommunicationTest.rename(preview, "Groceries");
        assertEquals("Groceries", ((TextView) preview.findViewById(R.id.shortcut_text)).getText().toString());
        preview.findViewById(R.id.rl_try).performClick();
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(target.filterEquals(shadowOf(preview).getNextStartedActivity()));

        preview.findViewById(R.id.ll_shortcut_creation).performClick();
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Groceries", pinned.get(0).getShortLabel().toString());
        assertTrue(target.filterEquals(pinned.get(0).getIntent()));
        // The icon shown in the preview is compared pixel by pixel with the pinned icon, and its
        // centre must still be the red the provider returned.
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.shortcut_image)).getDrawable()).getBitmap();
        Bitmap icon = pinned.get(0).getIcon().getBitmap();
        assertTrue(icon.sameAs(shown));
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // A launcher that cannot pin: the app says so.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        preview.findViewById(R.id.ll_shortcut_creation).performClick();
        // The toast carries the dialog_fix_title string, and the pin count stays at one, so
        // nothing is pinned a second time.
        assertEquals(context.getString(R.string.dialog_fix_title), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void targetNothingCanOpenShowsTheError() throws Exception {
        // Makes starting an intent that no installed activity resolves throw, which
        // com.example.gone never does since it is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity preview = preview(new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.gone", "com.example.gone.Main")));
        String error = context.getString(R.string.error_no_app);

        preview.findViewById(R.id.rl_try).performClick();
        // The error is checked after one idle with no extra steps and again after AppFlow.idle(5),
        // where it is expected to be gone.
        AppFlow.idle(0);
        assertTrue(CommunicationTest.shows(preview, error));
        AppFlow.idle(5);
        assertFalse(CommunicationTest.shows(preview, error));

        preview.findViewById(R.id.ll_shortcut_creation).performClick();
        AppFlow.idle(0);
        assertTrue(CommunicationTest.shows(preview, error));
        // Create shows the same error and pins nothing.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }

    /** HomeActivity's In-App tile, the notes app's shortcut screen, and its result with a red icon. */
    private Activity preview(Intent target) throws Exception {
        // The provider is installed first, so the In-App list has a row to show.
        ComponentName provider = install("com.example.notes.NewShortcut", new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        Activity list = AppFlow.click(AppFlow.click(AppFlow.launch(), R.id.card_create), R.id.ll_inapp_shortcut);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The list loads off the main thread; this waits up to 200 rounds of 20 ms for a first
        // row.
        for (int i = 0; i < 200 && rows.getChildCount() == 0; i++) {
            Thread.sleep(20);
            AppFlow.idle(1);
        }
        rows.getChildAt(0).performClick();
        AppFlow.idle(1);
        Intent request = shadowOf(list).getNextStartedActivity();
        // Tapping the row must start the provider's ACTION_CREATE_SHORTCUT activity before a
        // result can be returned to it.
        assertEquals(provider, request.getComponent());

        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // The returned name "Shopping list" is what the rename in the first test replaces.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping list")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        return AppFlow.follow(list);
    }

    private ComponentName install(String cls, IntentFilter filter) throws Exception {
        PackageManager pm = context.getPackageManager();
        String pkg = "com.example.notes";
        try {
            // getApplicationInfo throws NameNotFoundException only the first time, so the package
            // is created once and later calls only add activities to it.
            pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "Notes";
            shadowOf(pm).installPackage(info);
        }
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.exported = true;
        // The activity's applicationInfo is read back from the package manager so it matches the
        // installed package.
        activity.applicationInfo = pm.getApplicationInfo(pkg, 0);
        shadowOf(pm).addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        return component;
    }
}
