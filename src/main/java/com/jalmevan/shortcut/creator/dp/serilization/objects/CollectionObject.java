/*
 * Serializable group of ShortcutObj entries with a name, one separate shortcut, an icon pack name
 * ("(None)" by default) and list and sort flags.
 */
package com.jalmevan.shortcut.creator.dp.serilization.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionObject implements Serializable {
    private static final long serialVersionUID = 2292680772212305903L;
    public String iconPackage = "(None)";
    public boolean list = false;
    public String name = "";
    public ShortcutObj shortcut = new ShortcutObj();
    public ArrayList<ShortcutObj> shortcuts = new ArrayList<>();
    public boolean sort = false;
}
