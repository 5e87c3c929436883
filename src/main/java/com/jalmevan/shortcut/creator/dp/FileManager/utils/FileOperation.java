package com.jalmevan.shortcut.creator.dp.FileManager.utils;

/**
 * What a {@link FileSelector} is opened for. Only loading an existing file is used.
 */
public enum FileOperation {
    LOAD
}
