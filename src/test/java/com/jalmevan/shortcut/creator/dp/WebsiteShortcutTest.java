/*
 * Drives the website-shortcut screens under Robolectric: a test types a label and a target, clicks
 * Create, runs the queued background job, then reads and confirms the preview dialog and checks
 * what ShortcutManager pinned. installBrowser registers a browser activity for https VIEW intents
 * and routes AsyncTask work into the paused background executor, so each test decides when that
 * job runs and can count it. The create and install helpers bundle the click, run and looper steps
 * in the order the screens need them. Separate tests fetch an icon through HTTP redirects from a
 * local server and open the form from shared text.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.jalmevan.shortcut.creator.dp.url.OpenUriShortcutActivity;
import com.jalmevan.shortcut.creator.dp.url.ShortcutInstaller;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Website shortcuts from HomeActivity's Url_Shortcut tile and from shared text. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteShortcutTest {

    /**
     * Browser component known only to Robolectric's package manager; installBrowser gives it an
     * https VIEW filter so that OpenUriShortcutActivity's outgoing intent can be resolved to it.
     */
    private static final ComponentName BROWSER = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");

    /**
     * Holds AsyncTask work once installBrowser routes it here; nothing runs until runAll, which
     * lets create demand exactly one queued job and lets the refusal test demand none.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Test
    public void websiteShortcutFromHomeTileOpensThePage() throws Exception {
        installBrowser();
        Activity start = AppFlow.launch();
        // Reaches WebSiteActivity the way a user does: start screen, then card_create, then the
        // Url_Shortcut tile on home.
        Activity home = AppFlow.click(start, R.id.card_create);
        WebSiteActivity web = AppFlow.click(home, R.id.Url_Shortcut);
        type(web, R.id.input_urish_label, "Example page");
        type(web, R.id.input_urish_target, "example.org/page");

        AlertDialog preview = create(web);
        // No icon was picked, so the expected icon is ic_default scaled to 128 by 128; sameAs
        // compares size as well as pixels, so a different scale fails.
        Bitmap icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(web.getResources(), R.drawable.ic_default), 128, 128, true);
        assertEquals("Example page", ((TextView) preview.findViewById(R.id.dialog_preview_uri_label)).getText().toString());
        assertEquals("https://example.org/page", ((TextView) preview.findViewById(R.id.dialog_preview_uri_info_target_resource)).getText().toString());
        assertTrue(previewIcon(preview).sameAs(icon));

        ShortcutInfo pinned = install(preview);
        assertEquals("Example page", pinned.getShortLabel().toString());
        assertTrue(pinned.getIcon().getBitmap().sameAs(icon));
        assertEquals(web.getString(R.string.toast_shortcut_install_success), ShadowToast.getTextOfLatestToast());

        // The launcher starts the shortcut's intent; the opener hands the page to the browser.
        assertEquals(OpenUriShortcutActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        // Starting the opener with the pinned intent plays the launcher's part; setup takes it
        // through create, start and resume.
        Activity opener = Robolectric.buildActivity(OpenUriShortcutActivity.class, pinned.getIntent()).setup().get();
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/page"), view.getData());
        // Resolves only because installBrowser gave BROWSER a filter for https with the DEFAULT
        // and BROWSABLE categories.
        assertEquals(BROWSER.getClassName(), opener.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertTrue(opener.isFinishing());
    }

    @Test
    public void clearAllEmptiesFieldsEmptyLabelTakesDomainNamePickedImageBecomesIcon() throws Exception {
        installBrowser();
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
        type(web, R.id.input_urish_label, "Draft");
        type(web, R.id.input_urish_target, "draft.example");
        web.findViewById(R.id.btn_clear_all).performClick();
        assertEquals("", text(web, R.id.input_urish_label));
        assertEquals("", text(web, R.id.input_urish_target));

        // The label stays empty from here on, so the preview has to derive one.
        type(web, R.id.input_urish_target, "github.com/about");
        Uri image = pick(web, "content://org.example.gallery/images/1", redPng());
        // The picked bytes show in the form at once: pixel (1, 1) of the ImageView's bitmap is
        // red.
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) web.findViewById(R.id.shortcut_image)).getDrawable()).getBitmap().getPixel(1, 1));

        AlertDialog preview = create(web);
        // An empty label with the target github.com/about gives GitHub, not the path or the raw
        // host.
        assertEquals("GitHub", ((TextView) preview.findViewById(R.id.dialog_preview_uri_label)).getText().toString());
        ShortcutInfo pinned = install(preview);
        assertEquals("GitHub", pinned.getShortLabel().toString());
        // Robolectric's MediaStore decoder gives a stand-in bitmap; the icon must be that decoded pick, not ic_default.
        Bitmap icon = pinned.getIcon().getBitmap();
        // Both sides decode the same Uri through MediaStore and are scaled to 128 by 128, so a
        // match ties the pinned icon to the picked image; the next line rules out ic_default.
        assertTrue(icon.sameAs(Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(web.getContentResolver(), image), 128, 128, true)));
        assertFalse(icon.sameAs(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(web.getResources(), R.drawable.ic_default), 128, 128, true)));
    }

    @Test
    public void clearAllAfterPickingAnIconDropsThePickedIcon() throws Exception {
        installBrowser();
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
        pick(web, "content://org.example.gallery/images/2", redPng());
        // Clearing after a pick must also drop the picked icon. The target is typed afterwards
        // because clearing empties it, and the preview must then show ic_default at 128 px.
        web.findViewById(R.id.btn_clear_all).performClick();
        type(web, R.id.input_urish_target, "example.org");
        Bitmap icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(web.getResources(), R.drawable.ic_default), 128, 128, true);
        assertTrue(previewIcon(create(web)).sameAs(icon));
    }

    @Test
    public void iconBehindA303Or307Or308RedirectIsFetched() throws Exception {
        byte[] png = redPng();
        // Port 0 lets the system choose a free port, which getAddress reads back to build each
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/moved")) {
                exchange.getResponseHeaders().add("Location", "/icon.png");
                // For /moved307, substring(6) is 307, so the path sets the redirect status;
                // Location points to /icon.png and -1 means no body is sent.
                exchange.sendResponseHeaders(Integer.parseInt(path.substring(6)), -1);
            } else {
                // Any other path, including /icon.png, returns the red PNG with its exact length.
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        try {
            // No installBrowser here: determineFinalIcon is called directly, so no queued
            // AsyncTask is involved.
            WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
            for (int code : new int[] {303, 307, 308}) {
                String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/moved" + code;
                // As on a device, no content provider serves an http Uri: the local step reads nothing.
                shadowOf(web.getContentResolver()).registerInputStreamSupplier(Uri.parse(url), () -> new ByteArrayInputStream(new byte[0]));
                // With a null second argument, the icon must come from following the redirect; a
                // red pixel at (1, 1) proves the served PNG was decoded.
                assertEquals(Color.RED, ShortcutInstaller.determineFinalIcon(web, url, null).getPixel(1, 1));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void targetsNothingCanOpenOrFileTargetsAreRefusedAndNothingIsPinned() throws Exception {
        installBrowser();
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
        TextInputLayout targetLayout = web.findViewById(R.id.input_layout_uri_target);
        // An empty target and a mailto target both get the same field error and the same
        // unresolved toast.
        for (String target : new String[] {"", "mailto:someone@example.org"}) {
            ShadowToast.reset();
            type(web, R.id.input_urish_target, target);
            web.findViewById(R.id.btn_uri_creation).performClick();
            assertEquals(web.getString(R.string.uri_shortcut_helper_what_to_open_invalid), targetLayout.getError().toString());
            assertEquals(web.getString(R.string.toast_target_unresolved), ShadowToast.getTextOfLatestToast());
        }
        type(web, R.id.input_urish_target, "file:///sdcard/page.html");
        web.findViewById(R.id.btn_uri_creation).performClick();
        // showedToast searches every toast since the last reset, so it passes even if another
        // toast came after this one.
        assertTrue(ShadowToast.showedToast(web.getString(R.string.toast_invalid_file_uri)));

        // An empty queue shows that each refusal happens before any background job starts; after
        // idling, no preview dialog exists and nothing is pinned.
        assertFalse(background.hasQueuedTasks());
        AppFlow.idle(1);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(pinnedShortcuts().isEmpty());
    }

    @Test
    public void sharedTextOpensWebsiteFormWithTarget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "example.org/shared");
        // Resolves ACTION_SEND with text/plain against the app's manifest using
        // MATCH_DEFAULT_ONLY, so the test follows whichever activity declares that filter.
        ResolveInfo handler = context.getPackageManager().resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        send.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity shared = Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), send).setup().get();
        // The shared text lands in the target field unchanged, with no scheme added.
        assertEquals("example.org/shared", text(shared, R.id.input_urish_target));
    }

    private void installBrowser() throws Exception {
        // Must run before the activity under test queues work, or background never sees the job.
        ShadowPausedAsyncTask.overrideExecutor(background);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(BROWSER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity starts match only filters with CATEGORY_DEFAULT; BROWSABLE marks the
        // activity as a browser target.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(packageManager).addIntentFilterForActivity(BROWSER, filter);
    }

    /** Clicks Create, runs UriShortcutCreation's background work and the main looper, and returns the preview. */
    private AlertDialog create(Activity web) {
        web.findViewById(R.id.btn_uri_creation).performClick();
        // runAll returns how many tasks ran; exactly one means one Create click queued one job.
        assertEquals(1, background.runAll());
        // Lets the main looper deliver the job's result so that the preview dialog is shown.
        AppFlow.idle(1);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the icon button and answers the picker with a content Uri whose stream is the given bytes. */
    private static Uri pick(Activity web, String uri, byte[] content) {
        web.findViewById(R.id.btn_uri_icon).performClick();
        // The click must launch an ACTION_GET_CONTENT picker for a result; receiveResult then
        // answers it with the Uri, as if the user had chosen it.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse(uri);
        // Registered before the result is delivered, because handling the result reads this
        // stream.
        shadowOf(web.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(content));
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return picked;
    }

    private static byte[] redPng() {
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Quality 100 is ignored for PNG, which is lossless, so decoding gives back exact red
        // pixels.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static Bitmap previewIcon(AlertDialog preview) {
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.dialog_preview_uri_icon)).getDrawable()).getBitmap();
    }

    private ShortcutInfo install(AlertDialog preview) {
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(1);
        List<ShortcutInfo> pinned = pinnedShortcuts();
        assertEquals(1, pinned.size());
        return pinned.get(0);
    }

    private static List<ShortcutInfo> pinnedShortcuts() {
        // Robolectric's ShortcutManager keeps the shortcuts the app has pinned.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
