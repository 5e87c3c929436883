/*
 * Robolectric tests that walk the Create card's flows: they put packages, activities and intent
 * filters into the shadow package manager, open the app through AppFlow, click through the apps,
 * activities, settings and contact screens to a ShortcutCreationActivity, then press its fab and
 * check what the ShortcutManager shadow records as pinned. setUp runs before each test; it makes
 * AsyncTasks run on the calling thread and installs the Notes package, whose MainActivity is its
 * launcher activity. Helpers read the visible rows by their text views, pick a pin by short label
 * and by whether its intent targets LauncherIntentActivity, and read labels back from the
 * Fav_Database table. Pins build up within a test, so clearPins comes before a second pin under an
 * earlier label is checked.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.Fav_Database;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

/** App, activity, settings and contact shortcuts from the Create card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutCreationTest {

    /**
     * Package of the app most tests use; its components are named NOTES + ".MainActivity" and
     * NOTES + ".EditActivity".
     */
    private static final String NOTES = "org.example.notes";
    private Application app;

    @Before
    public void setUp() {
        // Every helper that reaches a system service or the package manager goes through this
        // Application.
        app = RuntimeEnvironment.getApplication();
        // The lists load in AsyncTasks: run them at once; onPostExecute still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainActivity comes first, so install gives it the MAIN/LAUNCHER filter; EditActivity is
        // only exported.
        install(NOTES, "Notes", "MainActivity", "EditActivity");
    }

    @Test
    public void appShortcut() {
        // Installed with no activities, so it gets no launcher filter; the assertions below expect
        // it to be left out of the apps list while Notes is listed.
        install("org.example.sync", "Sync");
        AppsActivity apps = AppFlow.click(home(), R.id.app);
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        assertTrue(rows(list).contains("Notes"));
        assertFalse(rows(list).contains("Sync"));
        ShortcutCreationActivity creation = open(list, "Notes");
        assertEquals("Notes", text(creation, R.id.shortcut_text));
        assertTrue(text(creation, R.id.shortcut_activity_info).contains(NOTES));
        assertNotNull(((ImageView) creation.findViewById(R.id.shortcut_image)).getDrawable());

        // The fab both pins and records history; idling once lets the toast and the pin request
        // finish before they are read.
        creation.findViewById(R.id.fab).performClick();
        AppFlow.idle(1);

        assertEquals("Notes shortcut created", ShadowToast.getTextOfLatestToast());
        ShortcutInfo direct = pinned("Notes");
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), direct.getIntent().getComponent());
        // Each history row is parsed as a ShortcutModel, and the label it gives back for this
        // shortcut is expected to carry the suffix "_###_his".
        assertTrue(history().contains("Notes_###_his"));
    }

    @Test
    public void activityShortcut() {
        // A non-exported activity in the same package; the child list checked below holds only
        // Main and Edit, so it must be skipped.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(NOTES, NOTES + ".SecretActivity")).exported = false;
        ActivitiesActivity activities = AppFlow.click(home(), R.id.activity);
        ExpandableListView list = activities.findViewById(R.id.expand_list);
        int group = group(list, "Notes");
        View groupRow = flatRow(list, ExpandableListView.getPackedPositionForGroup(group));
        // The click needs the flat position of the packed group, not the group index, because the
        // list's flat positions also count expanded children.
        list.performItemClick(groupRow, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        AppFlow.idle(1);
        assertTrue(list.isGroupExpanded(group));
        List<String> children = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            View child = flatRow(list, ExpandableListView.getPackedPositionForChild(group, c));
            children.add(((TextView) child.findViewById(R.id.app_name)).getText().toString());
        }
        // The rows show MainActivity and EditActivity without their "Activity" suffix, in the
        // order they were installed.
        assertEquals(List.of("Main", "Edit"), children);

        // Child 1 of the Notes group is EditActivity, so its pin should start that component
        // rather than the launcher one.
        long packed = ExpandableListView.getPackedPositionForChild(group, 1);
        list.performItemClick(flatRow(list, packed), list.getFlatListPosition(packed), 1);
        ShortcutCreationActivity creation = (ShortcutCreationActivity) AppFlow.follow(activities);
        creation.findViewById(R.id.fab).performClick();
        Intent pinnedIntent = pinned("Notes").getIntent();
        assertEquals(Intent.ACTION_MAIN, pinnedIntent.getAction());
        assertEquals(new ComponentName(NOTES, NOTES + ".EditActivity"), pinnedIntent.getComponent());

        // The option control on the group row opens creation for the app as a whole, which the
        // assertion below expects to target the launcher activity, MainActivity.
        flatRow(list, ExpandableListView.getPackedPositionForGroup(group)).findViewById(R.id.layOption).performClick();
        creation = (ShortcutCreationActivity) AppFlow.follow(activities);
        // pinned returns the first pin whose label matches, so the earlier EditActivity pin, also
        // labelled "Notes", must be cleared first.
        clearPins();
        creation.findViewById(R.id.fab).performClick();
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), pinned("Notes").getIntent().getComponent());
    }

    @Test
    public void settingsShortcut() {
        // Both actions get a filter on the one SettingsActivity that installSettings adds.
        installSettings(Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS);
        IntentActivity intents = AppFlow.click(home(), R.id.intent);
        RecyclerView list = intents.findViewById(R.id.recycler_view);
        // Bluetooth is expected first even though Wi-Fi was registered first, so the list does not
        // keep registration order.
        assertEquals(List.of("Bluetooth", "Wi-Fi"), rows(list));

        ShortcutCreationActivity creation = open(list, "Wi-Fi");
        creation.findViewById(R.id.fab).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, pinned("Wi-Fi").getIntent().getAction());
    }

    @Test
    public void contactShortcut() {
        // Registers the Contacts provider below under the contacts authority, so the data URI
        // handed back by the picker is answered by it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        HomeActivity home = home();
        home.findViewById(R.id.contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contact card first asks for confirmation; only Yes starts the phone picker.
        assertEquals("Pick Contact", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());

        // Row 7 is the one the provider fills: name "Alice", number "5551234".
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));
        ShortcutCreationActivity creation = (ShortcutCreationActivity) AppFlow.follow(home);
        assertEquals("Alice", text(creation, R.id.shortcut_text));
        creation.findViewById(R.id.fab).performClick();
        Intent dial = pinned("Alice").getIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The pin dials the number from the provider row, prefixed with the tel: scheme.
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void contactPickWithoutRowOrCancelled() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        HomeActivity home = home();
        home.findViewById(R.id.contact).performClick();
        // No closes the dialog without starting the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // Id 99 returns an empty cursor, so the expected outcome is a toast and no creation
        // screen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/99")));
        assertEquals("Something Wrong Try Again...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void renameAndHideLabel() {
        ShortcutCreationActivity creation = notesCreation();
        creation.findViewById(R.id.rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.ed_text);
        // An empty name is refused with a toast and the dialog stays open for another try.
        name.setText("");
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals("Enter App Label Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("Jottings");
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Jottings", text(creation, R.id.shortcut_text));
        creation.findViewById(R.id.fab).performClick();
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), pinned("Jottings").getIntent().getComponent());

        creation.findViewById(R.id.rl_name).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Jottings", ((EditText) dialog.findViewById(R.id.ed_text)).getText().toString());
        // imgHide swaps the label for the hidden value, which the assertion further down expects
        // to be a single non-breaking space.
        dialog.findViewById(R.id.imgHide).performClick();
        dialog.findViewById(R.id.btnYes).performClick();
        // Reopened on the hidden name, Yes keeps it hidden.
        creation.findViewById(R.id.rl_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("\u00a0", text(creation, R.id.shortcut_text));
        // Clears the "Jottings" pin so that the check after the second fab sees only the
        // hidden-label pin.
        clearPins();
        creation.findViewById(R.id.fab).performClick();
        assertNotNull(pinned("\u00a0"));
    }

    @Test
    public void launcherWithoutPinningShowsWhy() {
        ShortcutCreationActivity creation = notesCreation();
        // With pin support off, the fab is expected to explain why in a dialog instead of pinning.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        creation.findViewById(R.id.fab).performClick();
        // alertTitle is looked up from the info view's parent because it is a sibling within the
        // dialog layout.
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.alertInfo);
        assertEquals("Shortcuts not supported", text((View) info.getParent(), R.id.alertTitle));
        assertEquals("Your launcher cannot add shortcuts. Get Nova Launcher from the Play Store?", info.getText().toString());
    }

    @Test
    public void tryInfoStoreAndShare() {
        ShortcutCreationActivity creation = notesCreation();
        // Try starts the target component straight away, without a dialog.
        creation.findViewById(R.id.rl_launch).performClick();
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), shadowOf(creation).getNextStartedActivity().getComponent());

        // Info and share1 each ask for confirmation before starting their intent; share2 below
        // starts a chooser at once.
        creation.findViewById(R.id.info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent info = shadowOf(creation).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + NOTES, info.getDataString());

        creation.findViewById(R.id.share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + NOTES, shadowOf(creation).getNextStartedActivity().getDataString());

        creation.findViewById(R.id.share2).performClick();
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and its text carries the
        // store link for NOTES.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + NOTES));

        // The app is gone by the time Try is tapped: nothing resolves.
        shadowOf(app.getPackageManager()).removePackage(NOTES);
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // so the toast shows that the failure is caught and reported.
        shadowOf(app).checkActivities(true);
        creation.findViewById(R.id.rl_launch).performClick();
        assertEquals("No app to open this shortcut!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersAndClearingShowsAll() {
        // A styled label (not a String) is listed like any other.
        install("org.example.camera", Html.fromHtml("<b>Camera</b>", Html.FROM_HTML_MODE_LEGACY), "MainActivity");
        // installSettings also installs a launchable "Settings" app, so the apps list holds Notes,
        // Camera and Settings.
        installSettings(Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS);
        HomeActivity home = home();

        AppsActivity apps = AppFlow.click(home, R.id.app);
        RecyclerView appList = apps.findViewById(R.id.recycler_view);
        // Captured before any filtering so that clearing the search can be checked against the
        // full list.
        List<String> all = rows(appList);
        EditText search = apps.findViewById(R.id.ed_search);
        // "NO" is expected to match "Notes" only, so the match ignores case: "Camera" and
        // "Settings" do not contain the letters n, o.
        search.setText("NO");
        // Filter results are published off the main thread, so the check polls with until instead
        // of idling once.
        until(() -> rows(appList).equals(List.of("Notes")));
        search.setText("");
        until(() -> rows(appList).equals(all));

        ActivitiesActivity activities = AppFlow.click(home, R.id.activity);
        ExpandableListView groups = activities.findViewById(R.id.expand_list);
        List<String> allGroups = groups(groups);
        EditText activitySearch = activities.findViewById(R.id.ed_search);
        // Lower-case "camera" is expected to find the group whose label is the styled "Camera".
        activitySearch.setText("camera");
        until(() -> groups(groups).equals(List.of("Camera")));
        activitySearch.setText("");
        until(() -> groups(groups).equals(allGroups));

        IntentActivity intents = AppFlow.click(home, R.id.intent);
        RecyclerView intentList = intents.findViewById(R.id.recycler_view);
        EditText intentSearch = intents.findViewById(R.id.ed_intentsearch);
        // "fi" matches "Wi-Fi" but not "Bluetooth".
        intentSearch.setText("fi");
        until(() -> rows(intentList).equals(List.of("Wi-Fi")));
        intentSearch.setText("");
        until(() -> rows(intentList).equals(List.of("Bluetooth", "Wi-Fi")));
    }

    @Test
    public void pinnedShortcutOpensLauncherIntentActivity() {
        notesCreation().findViewById(R.id.fab).performClick();
        // true selects the pin whose intent routes through LauncherIntentActivity, not the one
        // that starts Notes directly.
        ShortcutInfo pin = pinned("Notes", true);
        assertEquals("Notes", pin.getLongLabel().toString());
        Intent tap = pin.getIntent();
        assertEquals(LauncherIntentActivity.class.getName(), tap.getComponent().getClassName());

        // Launching the pin's own intent lets LauncherIntentActivity read its ShortcutModel; it is
        // expected to be finishing once setup returns.
        LauncherIntentActivity launcher = Robolectric.buildActivity(LauncherIntentActivity.class, tap).setup().get();
        assertEquals("Notes", launcher.shortcutModel.getShortcutNameAppName());
        assertTrue(launcher.isFinishing());
    }

    /** Answers the phone picker's data URI: row 7 is Alice, any other id has no row. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the number and display-name columns, in that order, are returned whatever the
            // projection asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            // The phone data id is the last path segment; only "7" yields a row, and any other id
            // yields an empty cursor.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{"5551234", "Alice"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the single phone item type.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Launches the app and opens the Create card; every flow starts from the HomeActivity this
     * returns.
     */
    private HomeActivity home() {
        return AppFlow.click(AppFlow.launch(), R.id.card_create);
    }

    private ShortcutCreationActivity notesCreation() {
        AppsActivity apps = AppFlow.click(home(), R.id.app);
        return open(apps.findViewById(R.id.recycler_view), "Notes");
    }

    /**
     * Only rows already laid out as children of the RecyclerView are searched; the match clicks
     * the row's card_view and returns the activity it started.
     */
    private ShortcutCreationActivity open(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.Apk_Name)).getText().toString())) {
                row.findViewById(R.id.card_view).performClick();
                AppFlow.idle(1);
                return (ShortcutCreationActivity) AppFlow.follow((Activity) list.getContext());
            }
        }
        // The message lists the visible labels, so a failure shows what the list held instead.
        throw new AssertionError(name + " not in " + rows(list));
    }

    private static List<String> rows(RecyclerView list) {
        // Idling first lets pending adapter updates bind before the child views are read.
        AppFlow.idle(1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.Apk_Name)).getText().toString());
        }
        return names;
    }

    /**
     * Builds each group view from the adapter rather than reading laid-out rows, so groups that
     * are off screen are counted too.
     */
    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            names.add(((TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static int group(ExpandableListView list, String name) {
        int g = groups(list).indexOf(name);
        // Fails here, with the missing name, rather than with a later index error from -1.
        assertTrue(name + " not listed", g >= 0);
        return g;
    }

    private static View flatRow(ExpandableListView list, long packed) {
        AppFlow.idle(1);
        // getChildAt counts from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition; for example, flat position 5 with first visible 2 is child 3.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** Filters publish from a background thread: run the main looper until the list shows the result. */
    private static void until(BooleanSupplier shown) {
        // Up to 100 rounds with a 20 ms sleep each, about two seconds, before the final assertion
        // reports a timeout.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            AppFlow.idle(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(shown.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        // Searching the decor view covers every view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Defaults to the direct pin, whose intent does not target LauncherIntentActivity.
     */
    private ShortcutInfo pinned(String label) {
        return pinned(label, false);
    }

    /** The pin with this label that opens LauncherIntentActivity (Shortcut_Maker's), or the direct one. */
    private ShortcutInfo pinned(String label, boolean viaLauncher) {
        AppFlow.idle(1);
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            ComponentName target = info.getIntent().getComponent();
            // An intent with no component counts as a direct pin.
            boolean launcher = target != null && target.getClassName().equals(LauncherIntentActivity.class.getName());
            if (label.equals(info.getShortLabel().toString()) && launcher == viaLauncher) {
                return info;
            }
        }
        throw new AssertionError("no pinned shortcut " + label);
    }

    private static void clearPins() {
        // Resets the shadow's shared state, dropping every pin recorded so far in this test.
        ShadowShortcutManager.reset();
    }

    private List<String> history() {
        List<String> rows = new ArrayList<>();
        // Reads only the mshortcut column of every row; the cursor is closed by
        // try-with-resources.
        try (Cursor cursor = new Fav_Database(app).getReadableDatabase().query("DATABASE_FAVOURITES_TABLE", new String[]{"mshortcut"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Each stored value is parsed back into a ShortcutModel, and only its label is
                // kept.
                rows.add(new ShortcutModel(cursor.getString(0)).getShortcutNameLabel());
            }
        }
        return rows;
    }

    /** Installs an app whose first activity, if any, is its launcher activity; all are exported. */
    private void install(String pkg, CharSequence label, String... activities) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        // nonLocalizedLabel keeps a CharSequence label as is, which is how a styled label such as
        // the bold "Camera" reaches the lists.
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        for (String activity : activities) {
            ActivityInfo activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + "." + activity));
            activityInfo.exported = true;
        }
        // With no activities there is nothing to launch, so no launcher filter is added.
        if (activities.length > 0) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + "." + activities[0]), launcher);
        }
    }

    private void installSettings(String... actions) {
        // Adds a Settings app whose only activity, SettingsActivity, answers every action passed
        // in.
        install("com.android.settings", "Settings", "SettingsActivity");
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.SettingsActivity");
        for (String action : actions) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, new IntentFilter(action));
        }
    }
}
