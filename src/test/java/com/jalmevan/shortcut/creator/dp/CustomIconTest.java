/*
 * Checks the custom icon screen and the screens that open it: resizing and masking the icon,
 * taking one from the system list or an icon pack, cropping a gallery image, and going back to the
 * app's own icon. Each time it checks what the calling screen shows and what it pins. Apps and
 * icon packs are faked in the shadow PackageManager with solid-colour 96x96 icons, so one pixel
 * read through center or getPixel tells which icon arrived. Screens are walked with AppFlow, and
 * results from started screens are handed back by hand with receiveResult.
 */
package com.jalmevan.shortcut.creator.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Runs at xhdpi, so the pixel sizes checked below, such as the 100-pixel preview width, depend on
 * this density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CustomIconTest {

    private static final String CAMERA = "com.example.camera";
    private static final String PACK = "com.example.candy";

    /**
     * Clears the static AppHelper flags and current icon after each test, so one test's screen
     * state does not carry into the next.
     */
    @After
    public void resetIconState() {
        AppHelper.is_communication = false;
        AppHelper.is_requestList = false;
        AppHelper.currentIcon = null;
    }

    @Test
    public void customIconOnTheCreationScreenIsPinned() throws Exception {
        // The red app icon lets the preview's centre pixel show that the custom screen starts from
        // the app's own icon.
        installApp(CAMERA, "Camera", Color.RED, launcher());
        ShortcutCreationActivity creation = openCreationScreen();
        CustomIconActivity custom = AppFlow.click(creation, R.id.rl_icon);
        View preview = custom.findViewById(R.id.app_icon);
        assertEquals(Color.RED, center(render(preview)));

        ((SeekBar) custom.findViewById(R.id.seekbar_size)).setProgress(50);
        AppFlow.idle(1);
        assertEquals("Icon Size (50%)", ((TextView) custom.findViewById(R.id.alertCustom)).getText().toString());
        assertEquals(100, preview.getWidth());

        // Square first, circle last: the last shape drawn is the one Done takes.
        int[] shapes = {R.id.btnRectangle, R.id.btnTriangle, R.id.btnStar, R.id.btnHexagon, R.id.btnMessaging,
                R.id.btnDiamond, R.id.btnHeart, R.id.btnCircle};
        // Each shape must keep the red centre and leave corner pixel (1,1) transparent, except for
        // the square, and must differ from every mask drawn before it, so no two buttons give the
        // same shape.
        List<Bitmap> masks = new ArrayList<>();
        for (int shape : shapes) {
            custom.findViewById(shape).performClick();
            Bitmap mask = render(preview);
            assertEquals(Color.RED, center(mask));
            assertEquals(shape == R.id.btnRectangle ? Color.RED : Color.TRANSPARENT, mask.getPixel(1, 1));
            for (Bitmap other : masks) {
                assertFalse(mask.sameAs(other));
            }
            masks.add(mask);
        }

        // Done must finish the custom screen, and the creation screen must then show the icon at
        // half size with the circle mask.
        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);
        assertTrue(custom.isFinishing());
        Bitmap shown = shown(creation);
        assertHalfSize(Color.RED, shown);
        // The point at 30% across and 30% down lies inside the half-size square (25% to 75%) but
        // outside its circle, since its distance from the centre is about 28% against a radius of
        // 25%. A transparent pixel there therefore shows the circle mask was applied.
        assertEquals(Color.TRANSPARENT, shown.getPixel(shown.getWidth() * 3 / 10, shown.getHeight() * 3 / 10));

        // Saves the ids pinned so far, so lastPinnedIcon can single out the new pin.
        String[] earlierIds = pinnedIds(creation);
        creation.findViewById(R.id.fab).performClick();
        AppFlow.idle(1);
        assertTrue(lastPinnedIcon(creation, earlierIds).sameAs(shown));
    }

    @Test
    public void communicationAndPreviewScreensGetTheIconBack() throws Exception {
        installApp("com.example.phone", "Phone", Color.RED, new IntentFilter(Intent.ACTION_DIAL));
        Activity home = AppFlow.click(AppFlow.launch(), R.id.card_create);
        Activity communication = AppFlow.click(home, R.id.ll_communication);
        Activity message = AppFlow.click(communication, R.id.rl_message);
        // The message tile's screen uses rl_icon and fab for its icon row and create button.
        resizeThroughCustomIcon(message, R.id.rl_icon, R.id.fab);

        Activity requests = AppFlow.click(home, R.id.ll_user_request);
        RecyclerView list = requests.findViewById(R.id.rv_list);
        // Waits for the requested list to load, then taps its first row, which opens a preview
        // screen whose icon row and create button use other ids.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        AppFlow.idle(1);
        resizeThroughCustomIcon(AppFlow.follow(requests), R.id.ll_icon, R.id.ll_shortcut_creation);
    }

    @Test
    public void defaultTileBringsBackTheAppsOwnIconAfterAPackIcon() throws Exception {
        installApp(CAMERA, "Camera", Color.RED, launcher());
        installApp("com.example.clock", "Clock", Color.GREEN, launcher());
        ShortcutCreationActivity creation = openCreationScreen();
        CustomIconActivity custom = AppFlow.click(creation, R.id.rl_icon);
        IconPackActivity system = open(custom, custom.findViewById(R.id.rv_list_icon_packs), "System Icons");
        RecyclerView grid = system.findViewById(R.id.rv_list);
        grid.getChildAt(texts(grid).indexOf("Clock")).performClick();
        // Hands the pack screen's result code and intent to the custom screen, as the framework
        // would deliver them.
        shadowOf(custom).receiveResult(system.getIntent(), shadowOf(system).getResultCode(), shadowOf(system).getResultIntent());

        // After the Clock icon is taken from System Icons, the default tile must bring back the
        // red icon of the shortcut's own app, not the green one.
        custom.findViewById(R.id.icon_pack_rel).performClick();
        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);
        assertEquals(Color.RED, center(shown(creation)));
    }

    @Test
    public void defaultTileOnTheCommunicationScreenInAFreshRunKeepsItsIcon() throws Exception {
        // shortcut_app_image is cleared first, so the default tile cannot draw on an image stored
        // by an earlier screen.
        ShortcutCreationActivity.shortcut_app_image = null;
        Activity home = AppFlow.click(AppFlow.launch(), R.id.card_create);
        Activity message = AppFlow.click(AppFlow.click(home, R.id.ll_communication), R.id.rl_message);
        // The centre colour before any change is the value the default tile must leave in place.
        int before = center(shown(message));
        CustomIconActivity custom = AppFlow.click(message, R.id.rl_icon);
        custom.findViewById(R.id.icon_pack_rel).performClick();
        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);
        assertEquals(before, center(shown(message)));
    }

    /** Opens the icon screen from the screen's icon row, halves the icon, and checks the screen shows and pins it. */
    private static void resizeThroughCustomIcon(Activity screen, int iconRow, int create) {
        Bitmap before = shown(screen);
        CustomIconActivity custom = AppFlow.click(screen, iconRow);
        // The custom screen receives the calling screen's icon as image bytes in EXTRA_ICON; once
        // decoded, they must match the shown bitmap pixel for pixel.
        byte[] sent = custom.getIntent().getByteArrayExtra("EXTRA_ICON");
        assertTrue(BitmapFactory.decodeByteArray(sent, 0, sent.length).sameAs(before));
        ((SeekBar) custom.findViewById(R.id.seekbar_size)).setProgress(50);
        AppFlow.idle(1);
        // The preview is captured so that its width and centre colour can be compared with what
        // the screen shows and pins.
        Bitmap preview = render(custom.findViewById(R.id.app_icon));
        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);

        Bitmap shown = shown(screen);
        // The shown icon keeps the preview's full width: the content is halved inside a
        // transparent border, not shrunk as a bitmap.
        assertEquals(preview.getWidth(), shown.getWidth());
        assertHalfSize(center(preview), shown);
        String[] earlierIds = pinnedIds(screen);
        screen.findViewById(create).performClick();
        AppFlow.idle(1);
        assertHalfSize(center(preview), lastPinnedIcon(screen, earlierIds));
    }

    @Test
    public void galleryImageIsCroppedIntoTheIconUnlessCancelled() throws Exception {
        installApp(CAMERA, "Camera", Color.RED, launcher());
        ShortcutCreationActivity creation = openCreationScreen();
        CustomIconActivity custom = AppFlow.click(creation, R.id.rl_icon);
        View preview = custom.findViewById(R.id.app_icon);

        // Cancelled pick, then a pick whose crop is cancelled: the icon stays.
        Intent pick = pick(custom);
        shadowOf(custom).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing, and in particular no crop.
        assertNull(shadowOf(custom).getNextStartedActivity());
        shadowOf(custom).receiveResult(pick(custom), Activity.RESULT_OK, new Intent().setData(image()));
        // An OK pick with an image URI starts the crop screen, and cancelling the crop must leave
        // the red icon in place.
        Intent crop = shadowOf(custom).getNextStartedActivity();
        shadowOf(custom).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(Color.RED, render(preview).getPixel(1, 1));

        // A picked 300x100 image green|blue|green: the crop keeps the blue centre square.
        shadowOf(custom).receiveResult(pick(custom), Activity.RESULT_OK, new Intent().setData(image()));
        // This time the crop screen actually runs, and its result is handed back by hand.
        Activity cropper = AppFlow.follow(custom);
        shadowOf(custom).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Pixel (1,1) must now be blue, because only the centre 100x100 square of the picked image
        // is kept and the green sides are cut away.
        assertNear(Color.BLUE, render(preview).getPixel(1, 1));

        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);
        assertNear(Color.BLUE, shown(creation).getPixel(1, 1));
    }

    @Test
    public void iconPackIconsAreListedAndOneBecomesTheIcon() throws Exception {
        installApp(CAMERA, "Camera", Color.RED, launcher());
        // Both packs answer the org.adw.launcher.THEMES action; the picker is expected to list
        // them both.
        installApp(PACK, "Candy", Color.GRAY, new IntentFilter("org.adw.launcher.THEMES"));
        installApp("com.example.plain", "Plain Icon Pack", Color.GRAY, new IntentFilter("org.adw.launcher.THEMES"));
        // Candy's appfilter maps the camera's main activity to camera_blue and an unrelated clock
        // component to clock_green. Plain maps the camera to a drawable it does not have.
        ShadowPackageManager.resources.put(PACK, packResources("<resources><item component=\"ComponentInfo{" + CAMERA + "/"
                + CAMERA + ".MainActivity}\" drawable=\"camera_blue\"/><item component=\"ComponentInfo{a.clock/a.clock.Main}\" "
                + "drawable=\"clock_green\"/></resources>", "camera_blue", Color.BLUE, "clock_green", Color.GREEN));
        ShadowPackageManager.resources.put("com.example.plain", packResources("<resources><item component=\"ComponentInfo{"
                + CAMERA + "/" + CAMERA + ".MainActivity}\" drawable=\"missing\"/></resources>"));

        ShortcutCreationActivity creation = openCreationScreen();
        CustomIconActivity custom = AppFlow.click(creation, R.id.rl_icon);
        RecyclerView packs = custom.findViewById(R.id.rv_list_icon_packs);
        // Three entries: System Icons and the two packs. Candy is expected under the name Candy
        // Icon Pack although its label is Candy. The names are compared as sets, so their order is
        // not checked.
        waitFor(() -> packs.getChildCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList("System Icons", "Candy Icon Pack", "Plain Icon Pack")), new HashSet<>(texts(packs)));
        // Candy has an icon for the shortcut's app, Plain has none.
        assertEquals(2, custom.objectIcons.size());
        // The second entry's icon reads blue at (0,0), which is Candy's camera_blue, since the
        // fake drawable fills the whole bitmap.
        assertEquals(Color.BLUE, bitmap(custom.objectIcons.get(1).getApp_Icon()).getPixel(0, 0));

        IconPackActivity system = open(custom, packs, "System Icons");
        assertTrue(texts(system.findViewById(R.id.rv_list)).contains("Camera"));
        system.onBackPressed();
        IconPackActivity plain = open(custom, packs, "Plain Icon Pack");
        // Plain has no drawables, so missing gets identifier 0 (indexOf gives -1, plus 1), and the
        // pack screen shows its not-found text.
        assertEquals("Opps, System Icon Not Found !", ((TextView) plain.findViewById(R.id.text)).getText().toString());
        plain.onBackPressed();

        IconPackActivity candy = open(custom, packs, "Candy Icon Pack");
        RecyclerView grid = candy.findViewById(R.id.rv_list);
        // The Candy grid lists every drawable its appfilter names, in file order, not only the one
        // for the camera.
        assertEquals(Arrays.asList("camera_blue", "clock_green"), texts(grid));
        // Tapping clock_green must finish the pack screen, and once its result is handed back the
        // preview turns green.
        grid.getChildAt(1).performClick();
        assertTrue(candy.isFinishing());
        shadowOf(custom).receiveResult(candy.getIntent(), shadowOf(candy).getResultCode(), shadowOf(candy).getResultIntent());
        assertEquals(Color.GREEN, center(render(custom.findViewById(R.id.app_icon))));

        custom.findViewById(R.id.button_done).performClick();
        AppFlow.idle(1);
        assertEquals(Color.GREEN, center(shown(creation)));
    }

    /** Half size: the icon keeps a transparent border of a quarter of the side. */
    private static void assertHalfSize(int centerColor, Bitmap icon) {
        assertEquals(centerColor, center(icon));
        // At a fifth of the width and half the height the point lies in the border, since 20% is
        // less than 25%, so it must be transparent.
        assertEquals(Color.TRANSPARENT, icon.getPixel(icon.getWidth() / 5, icon.getHeight() / 2));
    }

    /**
     * A snapshot of the pinned ids, taken before a new pin is made.
     */
    private static String[] pinnedIds(Activity activity) {
        return activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().stream().map(ShortcutInfo::getId).toArray(String[]::new);
    }

    /** The icon of a shortcut pinned since earlierIds were read: the shadow keeps its pins in a HashMap, in no set order. */
    private static Bitmap lastPinnedIcon(Activity activity, String... earlierIds) {
        List<ShortcutInfo> pinned = new ArrayList<>(activity.getSystemService(ShortcutManager.class).getPinnedShortcuts());
        // Removing the earlier ids leaves only pins made since the snapshot, and the first of
        // those is returned.
        pinned.removeIf(info -> Arrays.asList(earlierIds).contains(info.getId()));
        return pinned.get(0).getIcon().getBitmap();
    }

    /**
     * Taps every row whose app_name matches and follows the IconPackActivity the custom screen
     * started. It then waits for that screen's RunningTask to reach FINISHED and idles once before
     * the caller reads the grid.
     */
    private static IconPackActivity open(Activity custom, RecyclerView packs, String name) throws InterruptedException {
        for (int i = 0; i < packs.getChildCount(); i++) {
            if (name.equals(((TextView) packs.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                packs.getChildAt(i).performClick();
            }
        }
        AppFlow.idle(1);
        IconPackActivity iconPack = (IconPackActivity) AppFlow.follow(custom);
        waitFor(() -> iconPack.RunningTask.getStatus() == AsyncTask.Status.FINISHED);
        AppFlow.idle(1);
        return iconPack;
    }

    /**
     * Goes home, opens the app list, waits until it has rows and taps the first row's card, then
     * returns the creation screen that opens. Which app that is depends on the list's order.
     */
    private static ShortcutCreationActivity openCreationScreen() throws InterruptedException {
        Activity home = AppFlow.click(AppFlow.launch(), R.id.card_create);
        Activity apps = AppFlow.click(home, R.id.app);
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        AppFlow.idle(1);
        return (ShortcutCreationActivity) AppFlow.follow(apps);
    }

    /**
     * Taps the gallery tile and checks that it started ACTION_PICK on external images, then
     * returns that intent so a result can be delivered for it.
     */
    private static Intent pick(Activity custom) {
        custom.findViewById(R.id.gallery_rel).performClick();
        AppFlow.idle(1);
        Intent pick = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return pick;
    }

    /**
     * Writes a 300x100 PNG, green with a blue band from x 100 to 199, into the app's files
     * directory and returns its file URI.
     */
    private static Uri image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int y = 0; y < 100; y++) {
            for (int x = 100; x < 200; x++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * Installs a package labelled label with one MainActivity matching the filter and a
     * solid-colour app icon. addActivityIfNotPresent keeps a repeated call from adding the
     * activity twice.
     */
    private static void installApp(String packageName, String label, int color, IntentFilter filter) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        shadowOf(pm).setApplicationIcon(packageName, icon(color));
    }

    /** An icon pack's resources: res/xml/appfilter and its drawables (name, colour pairs). */
    private static Resources packResources(String appfilter, Object... drawables) {
        Resources app = RuntimeEnvironment.getApplication().getResources();
        List<Object> names = Arrays.asList(drawables);
        // A Resources subclass over the app's own assets that answers only the appfilter and
        // drawable lookups below.
        return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Only the xml resource appfilter exists, with id 1. A drawable's id is its index
                // in the name-and-colour list plus one. For camera_blue, BLUE, clock_green, GREEN
                // that gives camera_blue id 1 and clock_green id 3, and an unknown name gets 0.
                if (type.equals("xml")) {
                    return name.equals("appfilter") ? 1 : 0;
                }
                return type.equals("drawable") ? names.indexOf(name) + 1 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(appfilter));
                    // Wraps the pull parser in a dynamic proxy that implements XmlResourceParser.
                    // close is ignored, and every other call is forwarded to the XmlPullParser
                    // method with the same name and parameter types.
                    return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                            new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> method.getName().equals("close")
                                    ? null : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                // The id points at the entry just after the name, which is its colour. camera_blue
                // has id 1, so names.get(1) is Color.BLUE, and clock_green's id 3 gives
                // Color.GREEN.
                return icon((Integer) names.get(id));
            }
        };
    }

    /**
     * A solid 96x96 colour, so any pixel read from it tells which icon it is.
     */
    private static Drawable icon(int color) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return texts;
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling each round, for about five seconds. It
     * returns quietly on timeout and leaves the caller's next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppFlow.idle(1);
        }
    }

    /**
     * Draws the view at its laid-out size, so the view must already be measured; createBitmap
     * rejects a width or height of zero.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The cropped file is a JPEG: colours come back a few steps off. */
    private static void assertNear(int expected, int actual) {
        // Clears the low four bits of each colour channel and keeps alpha whole. For example,
        // 0xff0000ff and 0xff0203fa both become 0xff0000f0, while a larger change in any channel
        // still fails.
        assertEquals(expected & 0xfff0f0f0, actual & 0xfff0f0f0);
    }

    /** The icon the screen shows. */
    private static Bitmap shown(Activity screen) {
        // Assumes shortcut_image holds a BitmapDrawable, since bitmap casts without checking.
        return bitmap(((ImageView) screen.findViewById(R.id.shortcut_image)).getDrawable());
    }

    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
