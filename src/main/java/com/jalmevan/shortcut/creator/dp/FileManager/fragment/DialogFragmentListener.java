package com.jalmevan.shortcut.creator.dp.FileManager.fragment;

/**
 * Receives the result of a {@link ListViewDialogFragment}: the dialog's id with the chosen item,
 * or the id alone when it is cancelled.
 */
public interface DialogFragmentListener {

    void onYes(int id, String input);

    void onNo(int id);
}
