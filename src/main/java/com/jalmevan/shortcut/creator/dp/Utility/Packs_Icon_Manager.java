/*
 * Lists installed icon packs and maps apps to pack drawables. getAvailableIconPacks asks
 * IconPackHelper for pack package names and caches one labelled IconPack per package. Each
 * IconPack parses its appfilter lazily, once, into componentDrawables and packResources;
 * getDrawableIconForPackage and getAppIcons both read that map, and loadDrawable works only after
 * loadAppFilter has set packResources.
 */
package com.jalmevan.shortcut.creator.dp.Utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import androidx.core.content.res.ResourcesCompat;

import com.jalmevan.shortcut.creator.dp.IconPackHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Finds installed launcher icon packs and reads their appfilter, which maps app components to the
 * pack's drawables.
 */
public class Packs_Icon_Manager {
    /**
     * Null until the first call; the cache belongs to this manager instance, not to the class.
     */
    private HashMap<String, IconPack> iconPacks;

    /**
     * Keyed by the pack's package name. The result is kept and returned again unless forceReload is
     * set.
     */
    public HashMap<String, IconPack> getAvailableIconPacks(boolean forceReload, Context context) {
        if (iconPacks == null || forceReload) {
            // A reload builds fresh IconPack objects, so appfilters parsed by the old ones are
            // read again when next needed.
            iconPacks = new HashMap<>();
            PackageManager packageManager = context.getPackageManager();
            for (String packageName : IconPackHelper.getIconPacks(packageManager)) {
                IconPack iconPack = new IconPack();
                iconPack.packageName = packageName;
                try {
                    iconPack.name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // Reached when the pack is uninstalled between listing and label lookup; the
                    // package name then serves as the label.
                    iconPack.name = packageName;
                }
                // put replaces on a repeated name, so each package has one entry.
                iconPacks.put(packageName, iconPack);
            }
        }
        return iconPacks;
    }

    public static class IconPack {
        public String packageName;
        public String name;
        private Resources packResources;
        // "ComponentInfo{package/class}" -> drawable name, in appfilter order.
        private Map<String, String> componentDrawables;

        /**
         * Returns the pack's icon for the app's launcher activity, or for any other component of
         * the app, else defaultIcon. A pack without a readable appfilter has no icons.
         */
        public Drawable getDrawableIconForPackage(String appPackage, Drawable defaultIcon, Context context) throws XmlPullParserException {
            // An IOException, such as a pack with neither appfilter resource nor asset, gives
            // defaultIcon, while an XmlPullParserException reaches the caller.
            try {
                loadAppFilter(context);
            } catch (IOException e) {
                return defaultIcon;
            }
            String drawableName = null;
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
            ComponentName launchComponent = launchIntent == null ? null : launchIntent.getComponent();
            if (launchComponent != null) {
                // getClassName is the full class name, so a launcher activity Main in
                // com.example.app is looked up as
                // "ComponentInfo{com.example.app/com.example.app.Main}".
                drawableName = componentDrawables.get("ComponentInfo{" + launchComponent.getPackageName() + "/" + launchComponent.getClassName() + "}");
            }
            if (drawableName == null) {
                // The trailing "/" keeps com.example.app from matching entries for
                // com.example.app.pro; the loop takes the first match in appfilter order because
                // the map keeps insertion order.
                String prefix = "ComponentInfo{" + appPackage + "/";
                for (Map.Entry<String, String> entry : componentDrawables.entrySet()) {
                    if (entry.getKey().startsWith(prefix)) {
                        drawableName = entry.getValue();
                        break;
                    }
                }
            }
            // A name listed in the appfilter whose drawable the pack lacks also ends in
            // defaultIcon.
            Drawable drawable = drawableName == null ? null : loadDrawable(drawableName);
            return drawable != null ? drawable : defaultIcon;
        }

        /**
         * Every distinct drawable named in the appfilter that exists in the pack.
         */
        public ArrayList<ShortcutModel> getAppIcons(Context context) throws XmlPullParserException, IOException {
            loadAppFilter(context);
            ArrayList<ShortcutModel> icons = new ArrayList<>();
            // Many components often share one drawable; the set drops repeats and keeps the order
            // of first appearance.
            for (String drawableName : new LinkedHashSet<>(componentDrawables.values())) {
                Drawable drawable = loadDrawable(drawableName);
                if (drawable != null) {
                    icons.add(new ShortcutModel(drawableName, packageName, drawable));
                }
            }
            return icons;
        }

        private Drawable loadDrawable(String drawableName) {
            int id = packResources.getIdentifier(drawableName, "drawable", packageName);
            // getIdentifier returns 0 for a name the pack does not define.
            return id == 0 ? null : ResourcesCompat.getDrawable(packResources, id, null);
        }

        /**
         * Reads res/xml/appfilter.xml of the pack, or assets/appfilter.xml when there is no such
         * resource. An uninstalled pack gives an empty map.
         */
        private void loadAppFilter(Context context) throws XmlPullParserException, IOException {
            // Set only after a full read, so a read that throws leaves it null and the next call
            // tries again.
            if (componentDrawables != null) {
                return;
            }
            Map<String, String> map = new LinkedHashMap<>();
            try {
                packResources = context.getPackageManager().getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // An empty map is kept for an uninstalled pack, so later lookups return their
                // defaults without asking the package manager again.
                componentDrawables = map;
                return;
            }
            XmlPullParser parser;
            InputStream stream = null;
            int id = packResources.getIdentifier("appfilter", "xml", packageName);
            if (id != 0) {
                parser = packResources.getXml(id);
            } else {
                // open throws an IOException when the asset is missing, and it propagates to the
                // caller.
                stream = packResources.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                // A null encoding lets the parser detect it from the document.
                parser.setInput(stream, null);
            }
            try {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String component = parser.getAttributeValue(null, "component");
                        String drawable = parser.getAttributeValue(null, "drawable");
                        // Items missing either attribute are skipped. A component listed twice
                        // keeps its first position in the map but takes the later drawable name.
                        if (component != null && drawable != null) {
                            map.put(component, drawable);
                        }
                    }
                }
            } finally {
                // Only the asset stream needs closing here; on the resource path stream stays
                // null.
                if (stream != null) {
                    stream.close();
                }
            }
            componentDrawables = map;
        }
    }
}
