package com.jalmevan.shortcut.creator.dp.FileManager.utils;

/**
 * Receives the absolute path of the file picked in a {@link FileSelector}.
 */
public interface OnHandleFileListener {

    void handleFile(String filePath);
}
