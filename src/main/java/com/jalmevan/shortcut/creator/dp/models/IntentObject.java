package com.jalmevan.shortcut.creator.dp.models;

/**
 * Plain data holder for a system intent entry; id is the drawable used when the action does not
 * resolve to exactly one activity.
 */
public class IntentObject {
    public String action;
    public String name;
    public int id;
}
