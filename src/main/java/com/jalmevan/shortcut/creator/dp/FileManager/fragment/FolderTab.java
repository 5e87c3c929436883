/*
 * Lets the user pick a folder through DirectoryChooserActivity, name it and optionally choose an
 * image as its icon, then asks the launcher to add a home-screen shortcut whose intent fires a
 * custom action carrying the folder path. A chosen folder arrives in onActivityResult, which
 * passes the path to handleDirectoryChoice to fill the name fields, reset the icon and swap which
 * card is shown. The icon ImageView's tag and mCustomIconPath together record the icon: either a
 * drawable id with a null path, or the path's hash with the path set. onSaveInstanceState writes
 * these fields and onActivityCreated finds the views before reading them back.
 */
package com.jalmevan.shortcut.creator.dp.FileManager.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.jalmevan.shortcut.creator.dp.FileManager.activity.DirectoryChooserActivity;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.DirectoryChooserConfig;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.FileOperation;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.FileSelector;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.ImageUtils;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.OnHandleFileListener;
import com.jalmevan.shortcut.creator.dp.R;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class FolderTab extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the directory chooser's reply.
     */
    private static final int REQUEST_DIRECTORY = 1;
    /**
     * Permission request codes handled in onRequestPermissionsResult: this one reopens the
     * directory chooser, REQUEST_PERMISSION_IMAGE opens the image file selector.
     */
    private static final int REQUEST_PERMISSION_FOLDER = 10;

    private static final int REQUEST_PERMISSION_IMAGE = 2;

    /**
     * Set on the shortcut's intent, so tapping the shortcut launches whichever activity handles
     * this action, with the folder path in the "folder" extra.
     */
    private static final String OPEN_SHORTCUT_ACTION = "com.jalmevan.shortcut.creator.dp.intent.action.OPEN_SHORTCUT";

    /**
     * Bundle keys written by onSaveInstanceState and read in onActivityCreated; they are written
     * only once a folder has been chosen.
     */
    private static final String FOLDER_PATH_KEY = "folderPath";
    /**
     * Holds either the drawable id taken from the icon view's tag or, when a custom image is set,
     * that image path's hashCode.
     */
    private static final String SHORTCUT_ICON_ID_KEY = "shortcutIcon";
    private static final String CUSTOM_ICON_PATH_KEY = "customIconPath";
    private static final String SHORTCUT_NAME_KEY = "shortcutName";
    /**
     * Shows the shortcut's icon; its tag is always set to an Integer before a folder is shown,
     * because onSaveInstanceState unboxes it.
     */
    public ImageView mExtensionImageView;
    private EditText mFoldernameEditText;
    private EditText mShortcutNameEditText;
    private CardView mFolderSelectedCardView;
    private CardView mNoFolderSelectedCardView;
    private String mFolderPath;
    /**
     * Path of the image chosen as icon, or null while the default folder drawable is used;
     * createShortcutListener checks it to pick the icon source.
     */
    public String mCustomIconPath;
    /**
     * Callback handed to FileSelector. The chosen file is decoded with ImageUtils.decodeFile(path,
     * 256, 256), scaled and shown, and the view is tagged with the path's hash; on any exception
     * the path is cleared and the folder drawable restored, so an unreadable image is not kept for
     * the shortcut.
     */
    public final OnHandleFileListener mOnIconSelectedFileListener = new OnHandleFileListener() {

        @Override
        public void handleFile(String filePath) {
            try {
                mCustomIconPath = filePath;
                Bitmap croppedImage = ImageUtils.scaleImage(ImageUtils.decodeFile(filePath, 256, 256));
                mExtensionImageView.setImageBitmap(croppedImage);
                mExtensionImageView.setTag(mCustomIconPath.hashCode());
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                mCustomIconPath = null;
                mExtensionImageView.setTag(R.drawable.ic_folder);
                mExtensionImageView.setImageResource(R.drawable.ic_folder);
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching; its views are looked up later in
        // onActivityCreated through the activity.
        return inflater.inflate(R.layout.fragment_folder_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than the fragment's own root, so these ids
        // are expected to be reachable in the activity's view tree.
        mExtensionImageView = getActivity().findViewById(R.id.selected_folder_extension_imageview);
        mExtensionImageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Opens a loading FileSelector with these extension filters; the chosen path is
                // delivered to mOnIconSelectedFileListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, ".jpg", ".gif", ".png", ".bmp", ".webp", "*.*").show();
                } else {
                    new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, ".jpg", ".gif", ".png", ".bmp", ".webp", "*.*").show();
                }
            }
        });

        mShortcutNameEditText = getActivity().findViewById(R.id.shortcut_folder_name_edittext);
        mFoldernameEditText = getActivity().findViewById(R.id.selected_folder_name_textview);

        mNoFolderSelectedCardView = getActivity().findViewById(R.id.card_no_selected_folder);
        mFolderSelectedCardView = getActivity().findViewById(R.id.card_selected_folder);

        View addFolderView = getActivity().findViewById(R.id.view_add_folder);
        View createShortcutView = getActivity().findViewById(R.id.view_create_folder_shortcut);

        // The fragment itself handles both clicks; onClick dispatches on the view id.
        addFolderView.setOnClickListener(this);
        createShortcutView.setOnClickListener(this);

        // Restores only when a folder path was saved; since onSaveInstanceState writes nothing
        // without a folder, a bundle without one leaves the no-folder card showing.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(FOLDER_PATH_KEY))) {
            mFolderSelectedCardView.setVisibility(View.VISIBLE);
            mNoFolderSelectedCardView.setVisibility(View.GONE);

            mCustomIconPath = savedInstanceState.getString(CUSTOM_ICON_PATH_KEY);
            // Without a custom path the saved int is the drawable id that was in the tag, so it
            // can be shown directly.
            if (TextUtils.isEmpty(mCustomIconPath)) {
                mExtensionImageView.setImageResource(savedInstanceState.getInt(SHORTCUT_ICON_ID_KEY));
            } else {
                try {
                    // Only the path was saved, so the image is decoded from disk again and can
                    // fail if the file is gone.
                    Bitmap croppedImage = ImageUtils.scaleImage(ImageUtils.decodeFile(mCustomIconPath, 256, 256));
                    mExtensionImageView.setImageBitmap(croppedImage);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                    // The saved int is the path's hash here, not a drawable id.
                    mExtensionImageView.setImageResource(R.drawable.ic_folder);
                }
            }
            // Puts back whatever int was saved so the next save, when no custom path is set,
            // writes the same drawable id.
            mExtensionImageView.setTag(savedInstanceState.getInt(SHORTCUT_ICON_ID_KEY));

            mFolderPath = savedInstanceState.getString(FOLDER_PATH_KEY);

            mShortcutNameEditText.setText(savedInstanceState.getString(SHORTCUT_NAME_KEY));
            // Cursor is placed after the restored name before focusing the field.
            mShortcutNameEditText.setSelection(mShortcutNameEditText.length());
            mShortcutNameEditText.requestFocus();

            mFoldernameEditText.setText(mFolderPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while no folder is chosen, which the restore check in onActivityCreated
        // relies on.
        if (!TextUtils.isEmpty(mFolderPath)) {

            outState.putString(FOLDER_PATH_KEY, mFolderPath);
            if (TextUtils.isEmpty(mCustomIconPath)) {
                // With a folder chosen, handleDirectoryChoice or the restore path has already set
                // the tag, so the cast has an Integer to unbox.
                outState.putInt(SHORTCUT_ICON_ID_KEY, (int) mExtensionImageView.getTag());
            } else {
                outState.putInt(SHORTCUT_ICON_ID_KEY, mCustomIconPath.hashCode());
            }
            outState.putString(SHORTCUT_NAME_KEY, mShortcutNameEditText.getText().toString());
            outState.putString(CUSTOM_ICON_PATH_KEY, mCustomIconPath);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onActivityCreated are handled; other ids are ignored.
        int id = v.getId();
        if (id == R.id.view_add_folder) {
            addFolderListener(v);
        } else if (id == R.id.view_create_folder_shortcut) {
            createShortcutListener(v);
        }
    }

    private void addFolderListener(View v) {
        // Opens the directory chooser directly on every SDK level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openDirectoryChooser();
        } else {
            openDirectoryChooser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read; request codes not defined here go to the
        // superclass.
        switch (requestCode) {
            case REQUEST_PERMISSION_FOLDER:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openDirectoryChooser();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_PERMISSION_IMAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, ".jpg", ".gif", ".png", ".bmp", ".webp", "*.*").show();

                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openDirectoryChooser() {
        // The chooser receives a DirectoryChooserConfig in the "config" extra: read-only
        // directories allowed, new-directory name editable, "DirChooserSample" as the suggested
        // name. Its reply comes back to onActivityResult under REQUEST_DIRECTORY.
        Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);

        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("DirChooserSample")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra("config", config);

        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1 means a directory was selected
        if (requestCode == REQUEST_DIRECTORY && resultCode == DirectoryChooserActivity.RESULT_DIRECTORY_SELECTED) {
            // The chosen path is read from the "selected_dir" extra.
            final String chosenDir = data.getStringExtra("selected_dir");
            handleDirectoryChoice(chosenDir);
        }
    }

    /**
     * Choosing a folder always resets the icon to the folder drawable and clears any custom image,
     * so an icon picked for an earlier folder is not carried over.
     */
    private void handleDirectoryChoice(String filePath) {


        mFolderPath = filePath;
        mExtensionImageView.setTag(R.drawable.ic_folder);
        mExtensionImageView.setImageResource(R.drawable.ic_folder);
        mCustomIconPath = null;
        // The name defaults to the last path segment: for "/sdcard/Music" FilenameUtils.getName
        // gives "Music".
        mShortcutNameEditText.setText(FilenameUtils.getName(filePath));
        mShortcutNameEditText.setSelection(mShortcutNameEditText.length());
        mShortcutNameEditText.requestFocus();

        mFoldernameEditText.setText(filePath);

        mFolderSelectedCardView.setVisibility(View.VISIBLE);
        mNoFolderSelectedCardView.setVisibility(View.GONE);
    }

    private void createShortcutListener(View v) {
        // The folder is checked before the name; each failed check shows a toast and creates
        // nothing.
        if (TextUtils.isEmpty(mFolderPath)) {
            Toast.makeText(getActivity(), getString(R.string.select_folder_label), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mShortcutNameEditText.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.insert_name_toast), Toast.LENGTH_SHORT).show();
        } else {
            Intent actionIntent = new Intent();
            actionIntent.setAction(OPEN_SHORTCUT_ACTION);
            actionIntent.putExtra("folder", mFolderPath);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            // Together with FLAG_ACTIVITY_NEW_TASK this starts the target in a fresh task,
            // clearing any activities already in that task.
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


            // Above N_MR1 (API 26 and up) the shortcut is pinned through ShortcutManager; older
            // versions broadcast the launcher's install intent.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

                ShortcutInfo shortcutInfo;

                if (TextUtils.isEmpty(mCustomIconPath)) {
                    // The id comes from the current time in milliseconds, so each pinned shortcut
                    // gets its own id.
                    shortcutInfo = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date().getTime()))
                            .setShortLabel(mShortcutNameEditText.getText().toString())
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_folder))
                            .setIntent(actionIntent)
                            .build();
                } else {
                    // If the image can't be read, the shortcut is still built, with the default
                    // folder icon.
                    try {
                        Bitmap iconBitmap = ImageUtils.scaleImage(ImageUtils.decodeFile(mCustomIconPath, 256, 256));
                        shortcutInfo = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date().getTime()))
                                .setShortLabel(mShortcutNameEditText.getText().toString())
                                .setIcon(Icon.createWithBitmap(iconBitmap))
                                .setIntent(actionIntent)
                                .build();
                    } catch (IOException e) {

                        Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT
                        ).show();
                        shortcutInfo = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date().getTime()))
                                .setShortLabel(mShortcutNameEditText.getText().toString())
                                .setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_folder))
                                .setIntent(actionIntent)
                                .build();
                    }
                }

                // Pinning is requested only where the launcher reports support; the system then
                // asks the user to confirm.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
            } else {
                // On this path the launcher reads the target intent, name and icon from the extras
                // of the INSTALL_SHORTCUT broadcast.
                Intent shortcutIntent = new Intent();
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mShortcutNameEditText.getText().toString());
                if (TextUtils.isEmpty(mCustomIconPath)) {
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.ic_folder));
                } else {
                    try {
                        Bitmap iconBitmap = ImageUtils.scaleImage(ImageUtils.decodeFile(mCustomIconPath, 256, 256));
                        // A decoded bitmap goes in EXTRA_SHORTCUT_ICON; the fallback below sends a
                        // resource reference in EXTRA_SHORTCUT_ICON_RESOURCE instead.
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                    } catch (Exception e) {

                        Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT
                        ).show();
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.ic_folder));
                    }
                }
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getActivity().getApplicationContext().sendBroadcast(shortcutIntent);

                Toast.makeText(getActivity(), "OK", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
