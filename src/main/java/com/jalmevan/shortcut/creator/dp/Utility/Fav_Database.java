/*
 * Opens shortcuts.db through SQLiteOpenHelper. On first creation it makes the two-column
 * favourites table. On upgrade, the target version picks a single migration step. Each migration
 * copies the rows into TEMP_DATABASE_TABLE, drops and recreates the favourites table with the new
 * schema, copies the rows back, then drops the temporary table. The version-4 step rebuilds each
 * row as a ShortcutModel and reinserts it through DatabaseHelper.
 */
package com.jalmevan.shortcut.creator.dp.Utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmevan.shortcut.creator.dp.adapter.IconMakerHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;

public class Fav_Database extends SQLiteOpenHelper
{
    /**
     * Public and not final, so whatever value it holds when the constructor runs is the file that
     * gets opened.
     */
    public static String DATABASE_NAME = "shortcuts.db";
    private static final String HISTORY_TABLE = "HISTORY_TABLE";
    private static final String TEMP_DATABASE_TABLE = "TEMP_DATABASE_TABLE";

    public Fav_Database(Context context)
    {
        // Version 1 is passed here, so onUpgrade runs only for a stored database whose version is
        // lower than that.
        super(context, DATABASE_NAME, null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table DATABASE_FAVOURITES_TABLE (mshortcut text,micon BLOB)");
    }

    /**
     * Only newVersion is read: exactly one step runs, the one for the final target, whatever
     * oldVersion was.
     */
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        if (newVersion == 2)
        {
            add_IconTypeColomnToDatabase(sqLiteDatabase, "DATABASE_FAVOURITES_TABLE");
        } else if (newVersion == 3)
        {
            add_FeatureColumnToDatabase(sqLiteDatabase, "DATABASE_FAVOURITES_TABLE");
        } else if (newVersion == 4)
        {
            add_ShortcutObjectToDatabase(sqLiteDatabase, "DATABASE_FAVOURITES_TABLE");
        } else if (newVersion == 5)
        {
            sqLiteDatabase.execSQL("create table DATABASE_COLLECTION_TABLE (mid text,mcollection text,micon BLOB)");
        } else
        {
            // Any other target drops the favourites table and recreates it empty, so its stored
            // rows are lost.
            sqLiteDatabase.execSQL("drop table if exists " + "DATABASE_FAVOURITES_TABLE");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Expects the source table to have these six columns; they are copied back with micontype
     * appended as null for every row.
     */
    private void add_IconTypeColomnToDatabase(SQLiteDatabase database, String table_name)
    {
        database.execSQL("create table TEMP_DATABASE_TABLE (mshortcut text, mapp text, mpackage text, mactivity text,mactivitypackage text,micon BLOB)");
        database.execSQL("insert into " + "TEMP_DATABASE_TABLE" + " select " + "mshortcut,mapp,mpackage,mactivity,mactivitypackage,micon" + " from " + table_name);
        database.execSQL("drop table if exists " + table_name);
        database.execSQL("create table " + table_name + " (mshortcut text, mapp text, mpackage text, mactivity text,mactivitypackage text,micon BLOB,micontype text)");
        database.execSQL("insert into " + table_name + " select " + "mshortcut,mapp,mpackage,mactivity,mactivitypackage,micon,null" + " from " + "TEMP_DATABASE_TABLE");
        database.execSQL("drop table if exists " + "TEMP_DATABASE_TABLE");
    }

    /**
     * Same copy-and-rebuild pattern as above, but carries micontype over and appends mfeature as
     * null.
     */
    private void add_FeatureColumnToDatabase(SQLiteDatabase database, String table_name)
    {
        database.execSQL("create table TEMP_DATABASE_TABLE (mshortcut text, mapp text, mpackage text, mactivity text,mactivitypackage text,micon BLOB,micontype text)");
        database.execSQL("insert into " + "TEMP_DATABASE_TABLE" + " select " + "mshortcut,mapp,mpackage,mactivity,mactivitypackage,micon,micontype" + " from " + table_name);
        database.execSQL("drop table if exists " + table_name);
        database.execSQL("create table " + table_name + " (mshortcut text, mapp text, mpackage text, mactivity text,mactivitypackage text,micon BLOB,micontype text,mfeature text)");
        database.execSQL("insert into " + table_name + " select " + "mshortcut,mapp,mpackage,mactivity,mactivitypackage,micon,micontype,null" + " from " + "TEMP_DATABASE_TABLE");
        database.execSQL("drop table if exists " + "TEMP_DATABASE_TABLE");
    }

    /**
     * Converts the eight-column layout to the two-column one that onCreate makes. Rows are rebuilt
     * as models instead of being copied by SQL, so each gets its serialized string.
     */
    private void add_ShortcutObjectToDatabase(SQLiteDatabase database, String table_name)
    {
        database.execSQL("create table TEMP_DATABASE_TABLE (mshortcut text, mapp text, mpackage text, mactivity text,mactivitypackage text,micon BLOB,micontype text,mfeature text)");
        database.execSQL("insert into " + "TEMP_DATABASE_TABLE" + " select " + "mshortcut,mapp,mpackage,mactivity,mactivitypackage,micon,micontype,mfeature" + " from " + table_name);
        database.execSQL("drop table if exists " + table_name);

        ArrayList<IconMakerHelper> list = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(database);

        //inserting data of TEMP_DATABASE_TABLE in a list
        list.addAll(databaseHelper.getShortcuts("TEMP_DATABASE_TABLE"));

        // Recreated only after the rows are held in memory, because the old table was already
        // dropped above.
        database.execSQL("create table " + table_name + " (mshortcut text,micon BLOB)");

        for (int i = 0; i < list.size(); i++)
        {
            IconMakerHelper row = list.get(i);
            ShortcutModel shortcutModel = new ShortcutModel(row.getShortcut(), row.getAppName(), row.getPackageName(), row.getActivityName(), row.getActivityPackage(), row.getBitmapIconArray(), row.getIconType(), row.getFeature());
            // addShortcutToDatabase skips "#Custom#" rows and replaces rows with the same string.
            // If two rows serialize alike, the later-processed one survives; since getShortcuts
            // reversed the order, that is the row the cursor returned first.
            databaseHelper.addShortcutToDatabase(table_name, shortcutModel, row.getBitmapIconArray());
        }

        database.execSQL("drop table if exists " + "TEMP_DATABASE_TABLE");
    }
}
