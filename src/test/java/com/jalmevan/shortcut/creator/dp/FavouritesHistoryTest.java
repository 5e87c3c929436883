/*
 * Drives the Favourites and History screens through the real UI under Robolectric and checks both
 * what each list shows and the rows stored in shortcuts.db. setUp installs two fake launcher apps
 * and walks from the start screen to the app list. openCreation then taps an app to reach its
 * creation screen, where the star adds or removes a favourite row and the fab adds a history row.
 * Both tests share checkReopenDeleteAndClear, which taps, long-presses and clears a list. rows()
 * reads the table directly so each UI step can be compared with what was stored; favourites and
 * history share that table and differ only in the suffix of each stored label.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.Fav_Database;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites and History, from StartActivity as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouritesHistoryTest {

    /**
     * The launched start screen; the tests come back to it to open the Favourites and History
     * cards.
     */
    private Activity start;
    /**
     * The app list reached in setUp; openCreation taps apps in it each time, so it is the one list
     * screen both tests keep using.
     */
    private Activity apps;

    @Before
    public void setUp() {
        // The packages are installed before launch so the app list built later includes both
        // labels.
        installApp("test.alpha", "Alpha");
        installApp("test.beta", "Beta");
        // Order matters: start screen, then the create card's home screen, then its app button
        // leading to the app list.
        start = AppFlow.launch();
        Activity home = AppFlow.click(start, R.id.card_create);
        apps = AppFlow.click(home, R.id.app);
    }

    @Test
    public void favourites() {
        // Expected rows after each step, newest first: fab gives [Alpha_his]; the first star tap
        // adds Alpha_fav; the second removes it again.
        Activity alpha = openCreation("Alpha");
        // A History row, which Favourites neither shows nor clears.
        alpha.findViewById(R.id.fab).performClick();
        // The toast text is the only visible sign of which way the star toggled.
        alpha.findViewById(R.id.shortcut_fav).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        alpha.findViewById(R.id.shortcut_fav).performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // Only the history row survives the add-then-remove, so removing a favourite leaves the
        // history entry alone.
        assertEquals(List.of("Alpha_###_his"), rows());
        // The third tap adds Alpha's favourite back, and Beta's star then adds a newer one on top
        // of it.
        alpha.findViewById(R.id.shortcut_fav).performClick();
        openCreation("Beta").findViewById(R.id.shortcut_fav).performClick();
        assertEquals(List.of("Beta_###_fav", "Alpha_###_fav", "Alpha_###_his"), rows());
        // A favourite opens with the star on.
        ImageView star = openCreation("Alpha").findViewById(R.id.shortcut_fav);
        // getCreatedFromResId tells which drawable the star was set from, so this checks that
        // reopening a favourite shows the pressed star.
        assertEquals(R.drawable.favourite_pressed1, shadowOf(star.getDrawable()).getCreatedFromResId());

        // The Favourites screen lists only the two fav rows, newest first, so Beta comes before
        // Alpha.
        Activity favourites = AppFlow.click(start, R.id.card_fav);
        assertEquals(List.of("Beta", "Alpha"), listed(favourites));
        // Deleting Alpha (position 1) leaves Beta_fav over Alpha_his; clearing then removes
        // Beta_fav and leaves only Alpha's history row.
        checkReopenDeleteAndClear(favourites, "Beta", "Beta_###_fav", List.of("Alpha_###_his"));
        // This toast comes from the last options tap in checkReopenDeleteAndClear, made when the
        // list is already empty.
        assertEquals("No Favourite Item Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void history() {
        Activity alpha = openCreation("Alpha");
        // Alpha gets a favourite first and then a history row, so its history row is the newer
        // one.
        alpha.findViewById(R.id.shortcut_fav).performClick();
        alpha.findViewById(R.id.fab).performClick();
        Activity beta = openCreation("Beta");
        // Two fab taps on Beta leave a single Beta_his row, so creating the same shortcut twice
        // does not add a duplicate history row.
        beta.findViewById(R.id.fab).performClick();
        beta.findViewById(R.id.fab).performClick();
        assertEquals(List.of("Beta_###_his", "Alpha_###_his", "Alpha_###_fav"), rows());

        Activity history = AppFlow.click(start, R.id.card_history);
        assertEquals(List.of("Beta", "Alpha"), listed(history));
        // Creating again from a History entry keeps it and moves it to the top.
        item(history, 1).performClick();
        AppFlow.idle(1);
        AppFlow.follow(history).findViewById(R.id.fab).performClick();
        // History is opened again from the start screen so the list is read afresh, now with Alpha
        // first.
        history = AppFlow.click(start, R.id.card_history);
        assertEquals(List.of("Alpha", "Beta"), listed(history));
        // Clearing History keeps the favourite.
        checkReopenDeleteAndClear(history, "Alpha", "Alpha_###_his", List.of("Alpha_###_fav"));
        assertEquals("No History Item Found.", ShadowToast.getTextOfLatestToast());
    }

    /** Tap reopens the first entry; long press (and no click) deletes the second; options delete all but the other list's rows. */
    private void checkReopenDeleteAndClear(Activity list, String first, String firstRow, List<String> otherRows) {
        // The idle lets the click's posted work run before follow picks up the activity the tap
        // started.
        item(list, 0).performClick();
        AppFlow.idle(1);
        Activity reopened = AppFlow.follow(list);
        // The reopened creation screen must carry the name of the entry that was tapped.
        assertEquals(first, ((TextView) reopened.findViewById(R.id.shortcut_text)).getText().toString());

        // The long press opens a confirm dialog; its Yes button deletes that one entry.
        longPress(item(list, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        AppFlow.idle(1);
        // No started activity shows that the long press did not also fire a tap, which would have
        // reopened the entry.
        assertNull(shadowOf(list).getNextStartedActivity());
        // Expected rows: the first entry's row, then the other list's rows; since the first entry
        // was stored after those, this matches the newest-first order of rows().
        List<String> remaining = new ArrayList<>(List.of(firstRow));
        remaining.addAll(otherRows);
        assertEquals(remaining, rows());
        // Only laid-out children are read, so the list must now show just the remaining first
        // entry.
        assertEquals(List.of(first), listed(list));

        // The options button asks to clear the whole list; Yes deletes this list's rows and none
        // of the other list's.
        list.findViewById(R.id.layOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        AppFlow.idle(1);
        assertEquals(otherRows, rows());
        assertEquals(List.of(), listed(list));
        // A second options tap on the now empty list; the callers check the toast it shows.
        list.findViewById(R.id.layOptions).performClick();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    private static void longPress(View view) {
        // One down time is used for both events so they form a single gesture; the up event
        // carries the later event time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The idle between down and up is where the long-press callback has to run; without it the
        // up would be taken as a plain tap.
        AppFlow.idle(1);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppFlow.idle(1);
    }

    /**
     * Registers a fake installed app whose launcher activity, label and icon the app list can read
     * through the package manager.
     */
    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Setting nonLocalizedLabel lets the label be read as plain text, without any string
        // resource.
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // An activity with a MAIN/LAUNCHER filter makes the package turn up in queries for
        // launchable apps.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        // A 48x48 solid red bitmap icon, so listed() later finds a non-null bitmap for each row.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
    }

    /** Taps the app in the AppsActivity list (loaded by an AsyncTask) and opens its creation screen. */
    private Activity openCreation(String label) {
        // Polls up to 200 times, about 4 seconds with 20 ms sleeps, until the background-loaded
        // list has children; idling the main looper lets its posted result reach the adapter.
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        AppFlow.idle(1);
        // Rows are matched by their Apk_Name text and the tap goes to their card_view, the view
        // that opens the creation screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.Apk_Name)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.card_view).performClick();
                AppFlow.idle(1);
                return AppFlow.follow(apps);
            }
        }
        // Reached when no laid-out row has that label, which also covers a list that never loaded.
        throw new AssertionError(label + " not listed");
    }

    private static android.view.View item(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition only finds laid-out items, so the position must be on
        // screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names shown in the list, each with its icon. */
    private static List<String> listed(Activity list) {
        // Idles first so the latest adapter changes are laid out before the children are read.
        AppFlow.idle(1);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            // The cast requires each row's icon to be a BitmapDrawable with a bitmap.
            assertNotNull(((BitmapDrawable) ((ImageView) rv.getChildAt(i).findViewById(R.id.app_icon)).getDrawable()).getBitmap());
        }
        return names;
    }

    /** The labels stored in shortcuts.db, newest first. */
    private static List<String> rows() {
        List<String> labels = new ArrayList<>();
        // Opens the app's database helper on the application context and queries its table
        // directly, without going through the UI.
        try (Cursor c = new Fav_Database(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select mshortcut from DATABASE_FAVOURITES_TABLE order by rowid desc", null)) {
            while (c.moveToNext()) {
                // Each stored string is parsed into a ShortcutModel and only its name label is
                // kept, suffix included.
                labels.add(new ShortcutModel(c.getString(0)).getShortcutNameLabel());
            }
        }
        return labels;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Turns an interrupt into an unchecked failure so the polling loop needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
