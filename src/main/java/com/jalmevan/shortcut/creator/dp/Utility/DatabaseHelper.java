/*
 * Stores shortcuts in a caller-supplied SQLite database, one row per shortcut holding its
 * serialized string (mshortcut) and icon bytes (micon). addShortcutToDatabase first calls
 * isAlreadyPresent and deleteShortcut, so a string already stored is replaced rather than
 * repeated. Both readers return rows in the reverse of the order the cursor produced them.
 */
package com.jalmevan.shortcut.creator.dp.Utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmevan.shortcut.creator.dp.adapter.IconMakerHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.Collections;

public class DatabaseHelper
{
    /**
     * Supplied by the caller and used as-is; this helper neither opens nor closes it.
     */
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseHelper(SQLiteDatabase sqLiteDatabase)
    {
        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Works on a copy rebuilt from the model's string with the widget and component-present flags
     * cleared, so both the duplicate check and the stored text use the copy's string, not the
     * argument's.
     */
    public void addShortcutToDatabase(String table_name, ShortcutModel shortcutModelObject, byte[] bitmapIconArray)
    {
        ShortcutModel newShortcutModelObject = new ShortcutModel(shortcutModelObject.getShortcutObject());
        newShortcutModelObject.setShortcutFeatureWidget(false);
        newShortcutModelObject.setShortcutIntentComponentPresent(false);

        if (isAlreadyPresent(table_name, newShortcutModelObject, bitmapIconArray))
            deleteShortcut(table_name, newShortcutModelObject);

        // A "#Custom#" model is never inserted, but a row with the same string is still deleted
        // above, so adding one only removes its old row.
        if (!newShortcutModelObject.getShortcutFeatureName().equals("#Custom#"))
        {
            ContentValues cv = new ContentValues();
            cv.put("mshortcut", newShortcutModelObject.getShortcutObject());
            cv.put("micon", bitmapIconArray);
            // insertOrThrow raises SQLException on failure instead of returning -1; the empty
            // nullColumnHack only matters for empty values, which cv never is.
            this.sqLiteDatabase.insertOrThrow(table_name, "", cv);
        }
    }

    public ArrayList<IconMakerHelper> getShortcuts(String table_name)
    {
        ArrayList<IconMakerHelper> list = new ArrayList<>();
        // The positional reads below depend on DATABASE_COLUMN's order: eight columns, the blob at
        // index 5, text everywhere else.
        Cursor rs = this.sqLiteDatabase.query(table_name, MyBookConstants.DATABASE_COLUMN, null, null, null, null, null);

        if (rs.getCount() > 0)
            for (int i = 0; i < rs.getCount(); i++)
            {
                rs.moveToPosition(i);
                list.add(new IconMakerHelper(rs.getString(0), rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getBlob(5), rs.getString(6), rs.getString(7)));
            }
        Collections.reverse(list);
        rs.close();
        return list;
    }

    public ArrayList<ShortcutModel> getShortcutsObjects(String table_name)
    {
        ArrayList<ShortcutModel> list = new ArrayList<>();
        Cursor rs = this.sqLiteDatabase.query(table_name, MyBookConstants.DATABASE_COLUMN_NEW, null, null, null, null, null);

        if (rs.getCount() > 0)
            for (int i = 0; i < rs.getCount(); i++)
            {
                rs.moveToPosition(i);
                try
                {
                    // A row whose ShortcutModel constructor throws is skipped, so the list can be
                    // shorter than the row count.
                    list.add(new ShortcutModel(rs.getString(0), rs.getBlob(1)));
                } catch (Exception e)
                {
                    System.out.println("Error");
                }

            }
        Collections.reverse(list);
        rs.close();
        return list;
    }

    /**
     * Linear scan of column 0. Returns false on an empty table, and false as soon as the model's
     * string is null, before any comparison.
     */
    public boolean isAlreadyPresent(String table_name, ShortcutModel shortcutModelObject, byte[] bitmapIconArray)
    {
        Cursor rs = this.sqLiteDatabase.query(table_name, MyBookConstants.DATABASE_COLUMN_SHORTCUT, null, null, null, null, null);

        if (rs.getCount() > 0)
            for (int i = 0; i < rs.getCount(); i++)
            {
                rs.moveToPosition(i);
                if (shortcutModelObject.getShortcutObject() == null)
                {
                    rs.close();
                    return false;
                }
                else if (rs.getString(0).equals(shortcutModelObject.getShortcutObject()))
                {
                    rs.close();
                    return true;
                }
            }
        rs.close();
        return false;
    }

    public void deleteShortcut(String table_name, ShortcutModel shortcutModelObject)
    {
        // String.valueOf turns a null string into the text "null", which is what the match then
        // looks for.
        this.sqLiteDatabase.delete(table_name, "mshortcut=?", new String[]{String.valueOf(shortcutModelObject.getShortcutObject())});
    }

    public void deleteTable(String table_name)
    {
        // Removes every row but keeps the table and its schema.
        this.sqLiteDatabase.execSQL("delete from " + table_name);
    }
}
