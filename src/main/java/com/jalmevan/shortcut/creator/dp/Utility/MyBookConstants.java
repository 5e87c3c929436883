package com.jalmevan.shortcut.creator.dp.Utility;

/**
 * Column lists for queries on DATABASE_FAVOURITES_TABLE and the migration table.
 */
public class MyBookConstants {
    /**
     * Pre-v4 schema, in the order of the IconMakerHelper 8-argument constructor.
     */
    public static final String[] DATABASE_COLUMN = {"mshortcut", "mapp", "mpackage", "mactivity", "mactivitypackage", "micon", "micontype", "mfeature"};
    public static final String[] DATABASE_COLUMN_NEW = {"mshortcut", "micon"};
    public static final String[] DATABASE_COLUMN_SHORTCUT = {"mshortcut"};
}
