/*
 * Mutable holder for a URI, a name, an Icon, icon resource package and id, and an app name.
 */
package com.jalmevan.shortcut.creator.dp;

import android.graphics.drawable.Icon;

public class StaticObject {
    public String URI;
    public String name;
    public Icon icon;
    public String iconResPackage;
    public String iconResId;
    public String appName;
}
