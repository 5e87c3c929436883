package com.jalmevan.shortcut.creator.dp.FileManager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that walks the folders of external storage and reports the file the user taps. The
 * filters are extensions with their dot, such as ".png"; "*.*" lets every file through.
 */
public class FileSelector {

    private static final String ALL_FILES_FILTER = "*.*";
    private static final String PARENT_ENTRY = "..";

    private final OnHandleFileListener mOnHandleFileListener;
    private final String[] mFileFilters;
    private final AlertDialog mDialog;
    private final ArrayAdapter<String> mAdapter;
    /**
     * The file behind each row of mAdapter, at the same position.
     */
    private final List<File> mEntries = new ArrayList<>();

    public FileSelector(Context context, FileOperation operation, OnHandleFileListener onHandleFileListener, String... fileFilters) {
        mOnHandleFileListener = onHandleFileListener;
        mFileFilters = fileFilters;

        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    mDialog.dismiss();
                    mOnHandleFileListener.handleFile(file.getAbsolutePath());
                }
            }
        });

        mDialog = new AlertDialog.Builder(context)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        showFolder(Environment.getExternalStorageDirectory());
    }

    public void show() {
        mDialog.show();
    }

    private void showFolder(File folder) {
        listFolder(folder, mFileFilters, mEntries, mAdapter);
        mDialog.setTitle(folder.getAbsolutePath());
    }

    /**
     * Fills the rows for a folder: ".." when it has a parent, then its sub-folders and, when
     * filters are given, the files that pass them (folders then end in "/"), each group sorted by
     * name ignoring case. listFiles gives null for a folder that cannot be read, which shows as
     * empty. entries holds the file behind each row of adapter.
     */
    public static void listFolder(File folder, String[] filters, List<File> entries, ArrayAdapter<String> adapter) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (filters != null && matchesFilters(filters, child.getName())) {
                    files.add(child);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        };
        Collections.sort(folders, byName);
        Collections.sort(files, byName);

        entries.clear();
        adapter.clear();
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add(PARENT_ENTRY);
        }
        for (File child : folders) {
            entries.add(child);
            adapter.add(filters != null ? child.getName() + "/" : child.getName());
        }
        for (File child : files) {
            entries.add(child);
            adapter.add(child.getName());
        }
    }

    private static boolean matchesFilters(String[] filters, String fileName) {
        if (Arrays.asList(filters).contains(ALL_FILES_FILTER)) {
            return true;
        }
        String lowerName = fileName.toLowerCase(Locale.ROOT);
        for (String filter : filters) {
            if (lowerName.endsWith(filter.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
