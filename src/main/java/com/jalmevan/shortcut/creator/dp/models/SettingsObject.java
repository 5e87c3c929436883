package com.jalmevan.shortcut.creator.dp.models;

/**
 * Plain data holder for a settings screen entry: its intent action and display name.
 */
public class SettingsObject {
    public String action;
    public String name;
}
