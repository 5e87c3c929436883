/*
 * Exercises file and folder shortcut creation from the file_folder_shortcut tile through to the
 * ShortcutInfo that ends up pinned, then opens those shortcuts as a launcher would. Files and
 * folders are written into the emulated external storage, picked through the app's list dialogs or
 * the directory chooser activity, and the pinned result is read back from ShortcutManager.
 * tapShortcut resolves an intent through the package manager and builds OpenFileActivity with it,
 * so each test can check the intent that activity starts next and the toast it shows. The @Before
 * step resets FileProvider's static cache so content URIs are built against the current test's
 * storage, and @After sets two static ad flags back to false.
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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalmevan.shortcut.creator.dp.FileManager.activity.DirectoryChooserActivity;
import com.jalmevan.shortcut.creator.dp.FileManager.activity.OpenFileActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** File and folder shortcuts from the file_folder_shortcut tile, and opening them. */
@RunWith(RobolectricTestRunner.class)
public class FileFolderShortcutTest {

    /**
     * The action a pinned file shortcut carries; tapShortcut asserts the manifest resolves it to
     * OpenFileActivity.
     */
    private static final String OPEN_SHORTCUT = "com.jalmevan.shortcut.creator.dp.intent.action.OPEN_SHORTCUT";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's emulated external storage root; every test file and folder is created directly
     * under it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * FileProvider caches its roots per authority in a static map, and each test gets new storage
     * directories: drop the roots an earlier test cached and attach the manifest's provider again.
     */
    @Before
    public void freshFileProvider() throws Exception {
        // Reads FileProvider's private static cache through reflection by that field name;
        // getDeclaredField throws if no field has that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers the provider again so content resolver queries on its authority reach a fresh
        // instance.
        Robolectric.setupContentProvider(FileProvider.class);
    }

    @After
    public void resetFlags() {
        // These flags are static and outlive a test within one JVM, so each test resets them for
        // the next one.
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.is_show_interstitial_ad = false;
    }

    @Test
    public void fileTabPinsOpenShortcutForChosenFile() throws Exception {
        // The file is written only so it exists and can be listed; its .pdf extension is what
        // picks the icon.
        File report = write(new File(storage, "report.pdf"), "%PDF-1.4");
        Activity files = AppFlow.click(fileFolder(), R.id.ll_file);

        files.findViewById(R.id.view_add_file).performClick();
        // tapRow matches rows in the picker dialog's list by the toString of each adapter item.
        tapRow((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "report.pdf");
        // The name field gets the file name without its extension: report.pdf gives report.
        assertEquals("report", text(files, R.id.shortcut_name_edittext));
        assertEquals("report.pdf", text(files, R.id.selected_file_name_textview));
        assertEquals(R.drawable.pdf_icn, iconOf(files, R.id.selected_file_extension_imageview));

        files.findViewById(R.id.view_create_file_shortcut).performClick();
        // The new pinned shortcut is expected to be the last entry ShortcutManager returns.
        ShortcutInfo pinned = lastPinned();
        assertEquals("report", pinned.getShortLabel().toString());
        assertEquals(R.drawable.pdf_icn, pinned.getIcon().getResId());
        assertEquals(OPEN_SHORTCUT, pinned.getIntent().getAction());
        // The file shortcut stores the absolute path in its file extra, which OpenFileActivity
        // later reads.
        assertEquals(report.getAbsolutePath(), pinned.getIntent().getStringExtra("file"));
        assertEquals("File Created Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileTabChecksFileNameAndIcon() throws Exception {
        write(new File(storage, "notes.txt"), "notes");
        write(new File(storage, "broken.png"), "not an image");
        Activity files = AppFlow.click(fileFolder(), R.id.ll_file);

        // Creating before any file is picked only shows the select-file toast.
        files.findViewById(R.id.view_create_file_shortcut).performClick();
        assertEquals(files.getString(R.string.select_file_label), ShadowToast.getTextOfLatestToast());

        files.findViewById(R.id.view_add_file).performClick();
        tapRow((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "notes.txt");
        ((EditText) files.findViewById(R.id.shortcut_name_edittext)).setText("");
        files.findViewById(R.id.view_create_file_shortcut).performClick();
        assertEquals(files.getString(R.string.insert_name_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(pinnedShortcuts().isEmpty());

        ((EditText) files.findViewById(R.id.shortcut_name_edittext)).setText("Notes");
        // Tapping the icon view offers an image file for a custom icon; broken.png holds text, so
        // it fails to decode.
        files.findViewById(R.id.selected_file_extension_imageview).performClick();
        tapRow((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "broken.png");
        assertEquals(files.getString(R.string.toast_error_reading_image), ShadowToast.getTextOfLatestToast());
        // After the failed image the icon stays the one chosen by the .txt extension.
        assertEquals(R.drawable.txt_icn, iconOf(files, R.id.selected_file_extension_imageview));

        files.findViewById(R.id.view_create_file_shortcut).performClick();
        // The typed name is used as the label, and the icon is still the extension icon.
        assertEquals("Notes", lastPinned().getShortLabel().toString());
        assertEquals(R.drawable.txt_icn, lastPinned().getIcon().getResId());
    }

    @Test
    public void openShortcutViewsFileThroughProvider() throws Exception {
        File report = write(new File(storage, "report.pdf"), "%PDF-1.4");
        // installViewer registers a viewer for application/pdf and turns on activity checks, so a
        // view intent only starts when some activity matches it.
        installViewer("application/pdf");

        Activity open = tapShortcut(new Intent(OPEN_SHORTCUT).putExtra("file", report.getAbsolutePath()));

        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is served under the provider authority with the external root name in front of
        // its path relative to storage.
        assertEquals("content://com.jalmevan.shortcut.creator.dp.provider/external/report.pdf", view.getData().toString());
        // Querying through the content resolver shows the provider really serves this URI, with
        // the file's name and byte size.
        try (Cursor served = context.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals("report.pdf", served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(report.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
        // OpenFileActivity finishes itself once it has handed the file to the viewer.
        assertTrue(open.isFinishing());
    }

    @Test
    public void openShortcutReportsUnreadableFileAndMissingViewer() throws Exception {
        // gone.pdf is never written, so opening it gives the access-denied toast.
        File gone = new File(storage, "gone.pdf");
        tapShortcut(new Intent(OPEN_SHORTCUT).putExtra("file", gone.getAbsolutePath()));
        assertEquals(context.getString(R.string.accessDenied), ShadowToast.getTextOfLatestToast());

        File song = write(new File(storage, "song.mp3"), "ID3");
        // With checks on and no mp3 viewer installed, starting the view intent fails, which gives
        // the no-handler toast; the activity still finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity open = tapShortcut(new Intent(OPEN_SHORTCUT).putExtra("file", song.getAbsolutePath()));
        assertEquals(context.getString(R.string.no_handler_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
    }

    @Test
    public void folderListPinsShortcutThatViewsTheFolder() throws Exception {
        // Two folders and one plain file: the folder list holds only the directories, so it has 2
        // items.
        new File(storage, "Music").mkdirs();
        new File(storage, "Docs").mkdirs();
        write(new File(storage, "loose.txt"), "x");
        Activity list = AppFlow.click(fileFolder(), R.id.ll_folder);
        AppFlow.idle(1);

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Only laid-out rows are searched; tapping the Music row pins a shortcut at once.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.folderName);
            if (name.getText().toString().equals("Music")) {
                recycler.getChildAt(i).performClick();
            }
        }

        ShortcutInfo pinned = lastPinned();
        // Id and long label are built from the folder name: Music gives folder_Music and Open
        // Music.
        assertEquals("folder_Music", pinned.getId());
        assertEquals("Open Music", pinned.getLongLabel().toString());
        assertEquals(R.drawable.ic_folder, pinned.getIcon().getResId());
        Intent view = pinned.getIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("resource/folder", view.getType());
        // Folder-list shortcuts use the fileprovider authority, unlike the provider authority used
        // when opening files, and carry the read grant so the viewing app can read the URI.
        assertEquals("content://com.jalmevan.shortcut.creator.dp.fileprovider/external/Music", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void folderTabPinsShortcutOpenedWithChooser() throws Exception {
        File music = new File(storage, "Music");
        music.mkdirs();
        Activity files = AppFlow.click(fileFolder(), R.id.ll_file);

        // The quotes_tab button moves the pager to page 1, the folder page.
        files.findViewById(R.id.quotes_tab).performClick();
        AppFlow.idle(1);
        assertEquals(1, ((ViewPager) files.findViewById(R.id.pager)).getCurrentItem());

        files.findViewById(R.id.view_add_folder).performClick();
        // Adding a folder starts the chooser for a result; the test builds that chooser itself
        // from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(files).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, request.intent).setup().get();
        tapRow((ListView) chooser.findViewById(R.id.directory_list), "Music");
        chooser.findViewById(R.id.directory_select_button).performClick();
        assertTrue(chooser.isFinishing());
        // Feeds the chooser's result code and intent back to the files screen, as if the chooser
        // had returned.
        shadowOf(files).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The folder name field is filled with the chosen directory's name.
        assertEquals("Music", text(files, R.id.shortcut_folder_name_edittext));

        files.findViewById(R.id.view_create_folder_shortcut).performClick();
        ShortcutInfo pinned = lastPinned();
        assertEquals("Music", pinned.getShortLabel().toString());
        // This shortcut stores the plain folder path in a folder extra, not a content URI.
        assertEquals(music.getAbsolutePath(), pinned.getIntent().getStringExtra("folder"));

        // Opening it wraps an ACTION_VIEW in a chooser; its data is the raw path parsed as a URI
        // with no scheme, typed as any file.
        Activity open = tapShortcut(pinned.getIntent());
        Intent chosen = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        Intent view = chosen.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(music.getAbsolutePath()), view.getData());
        assertEquals("*/*", view.getType());
    }

    private Activity fileFolder() {
        // Each call launches the app again and walks start screen, create card, then the file and
        // folder tile.
        Activity home = AppFlow.click(AppFlow.launch(), R.id.card_create);
        return AppFlow.click(home, R.id.file_folder_shortcut);
    }

    /** Fires a shortcut's intent as the launcher would: resolved through the package manager. */
    private Activity tapShortcut(Intent intent) {
        // MATCH_DEFAULT_ONLY resolves the implicit intent the same way a launcher starting it
        // would.
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(OpenFileActivity.class.getName(), target.activityInfo.name);
        // The copy keeps the action and extras and adds the resolved class name.
        Intent explicit = new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity open = Robolectric.buildActivity(OpenFileActivity.class, explicit).setup().get();
        AppFlow.idle(0);
        return open;
    }

    private void installViewer(String mimeType) throws Exception {
        // A stand-alone viewer component that only exists in the shadow package manager.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // With checkActivities on, Robolectric throws when startActivity finds no matching
        // activity, instead of just recording the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void tapRow(ListView list, String label) {
        // getView with a null convert view builds a fresh row for the click; matching is by the
        // adapter item's toString.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppFlow.idle(1);
                return;
            }
        }
        throw new AssertionError("No row " + label);
    }

    private List<ShortcutInfo> pinnedShortcuts() {
        return context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    private ShortcutInfo lastPinned() {
        List<ShortcutInfo> pinned = pinnedShortcuts();
        assertFalse(pinned.isEmpty());
        // Takes the last pinned entry as the newest; the assertion makes an empty list fail with a
        // clear assertion instead of an index error.
        return pinned.get(pinned.size() - 1);
    }

    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File write(File file, String content) throws Exception {
        // Creates or overwrites the file with the UTF-8 bytes of the content.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
