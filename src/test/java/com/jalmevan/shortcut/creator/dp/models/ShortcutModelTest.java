/*
 * Checks ShortcutModel's string form, which JSONObject parses: a model built with setters, plus
 * fields added straight into that JSON, must keep every value through two parse-and-serialize
 * rounds. Strings that are not JSON or that lack a key throw IllegalArgumentException, and
 * DatabaseHelper's read leaves such a row out of its list instead of failing.
 */
package com.jalmevan.shortcut.creator.dp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalmevan.shortcut.creator.dp.Utility.DatabaseHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Fav_Database;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The serialized form that the database rows and the "Shortcut" extra carry. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutModelTest {

    @Test
    public void stringRoundTripKeepsEveryField() throws Exception {
        ShortcutModel model = new ShortcutModel("Maps", "com.android.settings", "android.settings.WIFI_SETTINGS", 0, "Intent");
        // A label containing _###_ must come back whole.
        model.setShortcutNameLabel("Wi-Fi_###_fav");
        model.setShortcutFeatureWidget(true);
        model.setShortcutIntentComponentPresent(true);
        // By the asserts below, the arguments map to the package, the activity name and the
        // activity class.
        model.setIntentComponentPackage("test.pkg", "Main", "test.pkg.MainActivity");
        model.setShortcutIconPackage("icon.pack");
        model.setShortcutIconType("ICON_PACK");
        model.setShortcutIconSize(70);
        // These fields have no setter; they come in through the string.
        JSONObject json = new JSONObject(model.getShortcutObject())
                .put("type", "text/plain").put("flags", 0x10000000).put("iconResourceName", "ic_wifi").put("auth", true)
                .put("extras", new JSONObject().put("ComponentActivity", "test.pkg.Other"));

        // Parsed twice, the second time from the model's own output, so each field must also
        // survive being serialized again.
        ShortcutModel copy = new ShortcutModel(new ShortcutModel(json.toString()).getShortcutObject());
        assertEquals("Wi-Fi_###_fav", copy.getShortcutNameLabel());
        assertEquals("Maps", copy.getShortcutNameAppName());
        assertEquals("Intent", copy.getShortcutFeatureName());
        assertTrue(copy.getShortcutFeatureWidget());
        assertEquals("test.pkg", copy.getShortcutIntentComponentPackage());
        assertEquals("test.pkg.MainActivity", copy.getShortcutIntentComponentActivity());
        assertEquals("Main", copy.getShortcutIntentComponentActivityName());
        assertTrue(copy.getShortcutIntentComponentPresent());
        assertEquals("android.settings.WIFI_SETTINGS", copy.getShortcutIntentData());
        assertEquals("text/plain", copy.getShortcutIntentType());
        assertEquals(0x10000000, copy.getShortcutIntentFlags());
        assertEquals("test.pkg.Other", copy.getShortcutIntentExtras().getString("ComponentActivity"));
        assertEquals("icon.pack", copy.getShortcutIconPackage());
        assertEquals("ic_wifi", copy.getShortcutIconResourceName());
        assertEquals("ICON_PACK", copy.getShortcutIconType());
        assertEquals(70, copy.getShortcutIconSize());
        assertTrue(copy.getShortcutAuth());
        // Serializing a parsed copy gives an identical string.
        assertEquals(copy.getShortcutObject(), new ShortcutModel(copy.getShortcutObject()).getShortcutObject());
        // A default model's null intent data stays null after a round trip.
        assertNull(new ShortcutModel(new ShortcutModel().getShortcutObject()).getShortcutIntentData());
    }

    @Test
    public void malformedStringThrowsAndTheDatabaseSkipsItsRow() throws Exception {
        // A label-style string that is not JSON is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ShortcutModel("Camera_###_his"));
        JSONObject missing = new JSONObject(new ShortcutModel().getShortcutObject());
        missing.remove("iconSize");
        // Dropping just iconSize is also rejected; that key is not given a default.
        assertThrows(IllegalArgumentException.class, () -> new ShortcutModel(missing.toString()));

        SQLiteDatabase db = new Fav_Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        DatabaseHelper helper = new DatabaseHelper(db);
        // Stores one good row through the helper, with a one-byte icon array.
        helper.addShortcutToDatabase("DATABASE_FAVOURITES_TABLE", new ShortcutModel("Maps_###_his", "test.pkg", null, "Apps"), new byte[]{1});
        ContentValues bad = new ContentValues();
        bad.put("mshortcut", missing.toString());
        // Inserted straight into the table with only the mshortcut column, so the helper never
        // checked it.
        db.insert("DATABASE_FAVOURITES_TABLE", null, bad);
        List<ShortcutModel> rows = helper.getShortcutsObjects("DATABASE_FAVOURITES_TABLE");
        // Reading the table skips the unparsable row and returns just the good one.
        assertEquals(1, rows.size());
        assertEquals("Maps_###_his", rows.get(0).getShortcutNameLabel());
    }
}
