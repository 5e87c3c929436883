/*
 * Drives the app's screens under Robolectric to check the communication tiles, the list of apps
 * that offer ACTION_CREATE_SHORTCUT, the list of requested shortcuts, and the search box both
 * lists share. Each test first registers fake apps with the shadow PackageManager through install,
 * so the app's intent queries find them. It then walks the screens with AppFlow and reads the
 * outcome from the shadow ShortcutManager, the started intents and the visible rows. assertRows
 * polls because the lists fill and filter off the main thread, while row and pick only see rows
 * the RecyclerView has already laid out as children.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Communication shortcuts, the In-App and requested lists, and their search. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

    /**
     * The Robolectric application; every test here sets up and reads its PackageManager and
     * ShortcutManager shadows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void communicationTilesPinMessageComposeAndInbox() throws Exception {
        // The messaging app is found through CATEGORY_APP_MESSAGING.
        install("com.example.sms", "Texts", "com.example.sms.Main", "Texts", filter(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
        // The mail package gets two activities: one answers mailto SENDTO and serves Compose, the
        // other is a CATEGORY_APP_EMAIL main activity and serves Inbox.
        IntentFilter mail = filter(Intent.ACTION_SENDTO, Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        install("com.example.mail", "Mail", "com.example.mail.Compose", "Compose", mail);
        install("com.example.mail", "Mail", "com.example.mail.Main", "Mail", filter(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL));
        Activity menu = AppFlow.click(home(), R.id.ll_communication);

        // Parallel arrays indexed by i hold the tile, expected icon resource, pinned shortcut id,
        // label and the activity the pinned intent must resolve to. Only the first tile is
        // renamed, so labels[0] is the typed name and the other two are the labels the screens are
        // expected to keep.
        int[] tiles = {R.id.rl_message, R.id.rl_compose, R.id.rl_inbox};
        int[] icons = {R.drawable.ic_message, R.drawable.ic_compose, R.drawable.ic_inbox};
        String[] ids = {"shortcut_open_message_app", "shortcut_open_compose", "shortcut_open_inbox"};
        String[] labels = {"My texts", "Compose", "Inbox"};
        String[] targets = {"com.example.sms.Main", "com.example.mail.Compose", "com.example.mail.Main"};
        for (int i = 0; i < tiles.length; i++) {
            Activity create = AppFlow.click(menu, tiles[i]);
            assertTrue(create instanceof ComShortcutCreationActivity);
            if (i == 0) {
                rename(create, labels[0]);
            }
            create.findViewById(R.id.fab).performClick();

            ShortcutInfo pinned = pinned(ids[i]);
            assertEquals(labels[i], pinned.getShortLabel().toString());
            // The pinned icon is compared pixel for pixel with the resource drawn at its intrinsic
            // size by draw, so it must be that drawable at that size.
            assertTrue(pinned.getIcon().getBitmap().sameAs(draw(ContextCompat.getDrawable(context, icons[i]))));
            // Resolving the pinned intent against the fake apps shows which activity the shortcut
            // opens, not just which action it carries.
            assertEquals(targets[i], context.getPackageManager().resolveActivity(pinned.getIntent(), 0).activityInfo.name);
        }

        // A launcher that cannot pin gets no request.
        shadowOf(context.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        Activity create = AppFlow.click(menu, R.id.rl_message);
        rename(create, "Other");
        create.findViewById(R.id.fab).performClick();
        // With pinning unsupported, creating again under the name Other leaves the earlier pin as
        // it was, still labelled My texts.
        assertEquals("My texts", pinned("shortcut_open_message_app").getShortLabel().toString());
    }

    @Test
    public void inAppListStartsTheProviderAndPreviewsItsResult() throws Exception {
        // A create-shortcut filter with no category; the returned component is kept so the
        // request's target can be compared.
        ComponentName notes = install("com.example.notes", "Notes", "com.example.notes.NewNote", "New note", filter(Intent.ACTION_CREATE_SHORTCUT, null));
        install("com.example.alarm", "Alarms", "com.example.alarm.NewAlarm", "New alarm", filter(Intent.ACTION_CREATE_SHORTCUT, null));
        Activity list = AppFlow.click(home(), R.id.ll_inapp_shortcut);
        // The expected order puts New alarm first, although notes was installed first.
        assertRows(list, "New alarm", "New note");

        // pick taps the row and returns the started intent, which must be the create-shortcut
        // request aimed at the notes activity.
        Intent request = pick(list, "New note");
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.getAction());
        assertEquals(notes, request.getComponent());

        // Cancelled: nothing opens.
        shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());

        // A result: the preview opens with its name, intent and icon.
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(notes);
        // A solid red 48x48 bitmap, so any pixel of the stored icon, such as (10,10), must read
        // red.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(list).receiveResult(pick(list, "New note"), Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping list")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        Activity preview = AppFlow.follow(list);
        assertTrue(preview instanceof ShortcutPreviewActivity);
        // The preview receives the shortcut as a serialized ShortcutObj under the Shortcut extra.
        ShortcutObj shortcut = (ShortcutObj) preview.getIntent().getSerializableExtra("Shortcut");
        assertEquals(target.toUri(0), shortcut.URI);
        assertEquals("Shopping list", ((TextView) preview.findViewById(R.id.shortcut_text)).getText().toString());
        assertEquals(Color.RED, shortcut.getIcon(context).getPixel(10, 10));

        // A result without an intent: the preview says so and closes.
        shadowOf(list).receiveResult(pick(list, "New note"), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Broken"));
        preview = AppFlow.follow(list);
        // The same error string is expected here as for the unloadable icon below.
        assertEquals(context.getString(R.string.error_intent_null), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        // A result whose icon cannot be loaded: the list shows the error snackbar.
        Intent.ShortcutIconResource missing = new Intent.ShortcutIconResource();
        missing.packageName = notes.getPackageName();
        missing.resourceName = "com.example.notes:drawable/missing";
        shadowOf(list).receiveResult(pick(list, "New note"), Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping list")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, missing));
        // Idles once before checking that no preview started and that the snackbar text is shown.
        AppFlow.idle(1);
        assertNull(shadowOf(list).getNextStartedActivity());
        // shows searches the whole view tree, so the snackbar text is found wherever it is
        // attached, provided it is on screen.
        assertTrue(shows(list, context.getString(R.string.error_intent_null)));
    }

    @Test
    public void requestedListShowsTheShortcutsThatResolveSortedByApp() throws Exception {
        // Three apps answer the requested shortcuts: a Wi-Fi settings action, ACTION_DIAL, and an
        // https VIEW filter.
        install("com.example.settings", "Settings", "com.example.settings.Wifi", "Wi-Fi", filter("android.settings.WIFI_SETTINGS", Intent.CATEGORY_DEFAULT));
        install("com.example.phone", "Phone", "com.example.phone.Dialer", "Dialer", filter(Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT));
        IntentFilter web = filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        install("com.example.browser", "Browser", "com.example.browser.Main", "Browser", web);
        Activity list = AppFlow.click(home(), R.id.ll_user_request);
        // Rows are ordered by the answering app's label (Browser, Phone, Settings) rather than by
        // title.
        assertRows(list, "Wikipedia", "Phone dialer", "Wi-Fi settings");
        // A row's info line names the app that resolves it, here the Phone app's label.
        assertEquals("Phone", ((TextView) row(list, "Phone dialer").findViewById(R.id.info)).getText().toString());

        row(list, "Phone dialer").performClick();
        AppFlow.idle(1);
        Activity preview = AppFlow.follow(list);
        assertTrue(preview instanceof ShortcutPreviewActivity);
        ShortcutObj shortcut = (ShortcutObj) preview.getIntent().getSerializableExtra("Shortcut");
        // The stored URI is the toUri(0) form of a bare DIAL intent: it has only the action, with
        // no component or data.
        assertEquals("#Intent;action=android.intent.action.DIAL;end", shortcut.URI);
        assertEquals("Phone dialer", ((TextView) preview.findViewById(R.id.shortcut_text)).getText().toString());
    }

    @Test
    public void searchFiltersBothListsAndBackClosesItFirst() throws Exception {
        install("com.example.notes", "Notes", "com.example.notes.NewNote", "New note", filter(Intent.ACTION_CREATE_SHORTCUT, null));
        install("com.example.alarm", "Alarms", "com.example.alarm.NewAlarm", "New alarm", filter(Intent.ACTION_CREATE_SHORTCUT, null));
        install("com.example.phone", "Phone", "com.example.phone.Dialer", "Dialer", filter(Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT));
        IntentFilter web = filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        install("com.example.browser", "Browser", "com.example.browser.Main", "Browser", web);
        Activity home = home();

        // Both lists are opened from the same home screen; the array is the full row order, and
        // the last argument is the single row left after the query.
        search(AppFlow.click(home, R.id.ll_inapp_shortcut), "alarm", new String[]{"New alarm", "New note"}, "New alarm");
        // No settings app is installed in this test, so the requested list holds only two rows;
        // the query wiki keeps Wikipedia and hides Phone dialer.
        search(AppFlow.click(home, R.id.ll_user_request), "wiki", new String[]{"Wikipedia", "Phone dialer"}, "Wikipedia");
    }

    /**
     * The query must narrow the rows, and a query that matches nothing must hide all rows and show
     * the empty view. The first back press must clear the search and restore the full list without
     * closing, and only the second back press may finish the activity.
     */
    private void search(Activity list, String query, String[] all, String match) {
        assertRows(list, all);
        EditText field = list.findViewById(R.id.searchTextView);
        View empty = list.findViewById(R.id.empty_view);
        field.requestFocus();
        field.setText(query);
        assertRows(list, match);
        field.setText("zzz");
        // titles returns an empty list while the RecyclerView is hidden, so this check passes for
        // a hidden list as well as an empty one.
        assertRows(list);
        assertEquals(View.VISIBLE, empty.getVisibility());

        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals("", field.getText().toString());
        assertRows(list, all);
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    // Helpers: the host's part (installed apps) and reading the screen.

    private Activity home() {
        // The screen reached through the launch activity's card_create; the category entries are
        // tapped from here.
        return AppFlow.click(AppFlow.launch(), R.id.card_create);
    }

    /**
     * A null category leaves the filter with only its action, which is how the
     * ACTION_CREATE_SHORTCUT providers here are declared.
     */
    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        if (category != null) {
            filter.addCategory(category);
        }
        return filter;
    }

    /**
     * Registers one exported activity with the given filter and returns its component. The
     * package, labelled appLabel, is created only if it is not found. A second call for the same
     * package reuses the existing ApplicationInfo, which is how the mail app gets two activities.
     */
    private ComponentName install(String pkg, String appLabel, String cls, String label, IntentFilter filter) throws Exception {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app;
        try {
            app = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = appLabel;
            shadowOf(pm).installPackage(info);
            app = pm.getApplicationInfo(pkg, 0);
        }
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        // Marked exported, as an activity another app may start.
        activity.exported = true;
        activity.applicationInfo = app;
        shadowOf(pm).addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * Finds the pin by id rather than by position, and fails the test if no pinned shortcut has
     * that id.
     */
    private ShortcutInfo pinned(String id) {
        for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        throw new AssertionError("not pinned: " + id);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, so it can be compared
     * with a pinned icon through sameAs.
     */
    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Taps the name row, fills ed_text in the newest dialog ShadowDialog has seen, and confirms
     * with btnYes; it relies on the rename dialog being that latest one.
     */
    static void rename(Activity activity, String name) {
        activity.findViewById(R.id.rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_text)).setText(name);
        dialog.findViewById(R.id.btnYes).performClick();
    }

    /** Waits for the list (loaded or filtered off the main thread) to show exactly these titles. */
    private static void assertRows(Activity list, String... titles) {
        // Polls for up to 200 rounds, idling before and after each 20 ms sleep, which is about
        // four seconds in all. On timeout it compares the last titles seen, so the failure message
        // shows them.
        List<String> shown = null;
        for (int i = 0; i < 200; i++) {
            AppFlow.idle(0);
            shown = titles(list);
            if (shown.equals(Arrays.asList(titles))) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppFlow.idle(1);
        }
        assertEquals(Arrays.asList(titles), shown);
    }

    /**
     * Reads the title of each laid-out row. Rows outside the viewport are not children and are not
     * counted, and a RecyclerView that is not VISIBLE counts as empty.
     */
    private static List<String> titles(Activity list) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        List<String> titles = new ArrayList<>();
        if (rows.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Matches a laid-out row by exact title and throws AssertionError when none matches.
     */
    private static View row(Activity list, String title) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row and returns the intent it started. */
    private static Intent pick(Activity list, String title) {
        row(list, title).performClick();
        AppFlow.idle(1);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * A breadth-first walk from the decor view that looks for a TextView with exactly this text
     * which is also shown, meaning the view and all its ancestors are visible and it is attached.
     */
    static boolean shows(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return false;
    }
}
