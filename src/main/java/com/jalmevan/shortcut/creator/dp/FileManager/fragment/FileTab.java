/*
 * Lets the user choose a file, optionally choose an image as its icon, name it, and place a
 * home-screen shortcut whose intent carries the file path. Tapping the add-file view opens a
 * FileSelector that reports to mOnSaveFileListener; tapping the icon opens one that reports to
 * mOnIconSelectedFileListener. The file path, the custom icon path and the icon view's Integer tag
 * (a drawable id, or the custom path's hash) are the shared state that onSaveInstanceState writes
 * and onActivityCreated reads back. createShortcutListener turns that state into a legacy install
 * broadcast or a pinned ShortcutInfo, depending on the SDK level.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.jalmevan.shortcut.creator.dp.FileManager.utils.FileOperation;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.FileSelector;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.ImageUtils;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.OnHandleFileListener;
import com.jalmevan.shortcut.creator.dp.R;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class FileTab extends Fragment implements View.OnClickListener {

    /**
     * Absolute path of the chosen file; null or empty means no file yet, which blocks shortcut
     * creation and skips saving state.
     */
    private String mFilePath;
    private EditText mShortcutNameEditText;
    private EditText mFilenameEditText;
    private RelativeLayout mNoFileSelectedCardView;
    private CardView mFileSelectedCardView;
    private ImageView mExtensionImageView;
    /**
     * Path of a user-chosen icon image, or null when the icon comes from the file extension; every
     * icon decision tests it with TextUtils.isEmpty.
     */
    private String mCustomIconPath;

    /**
     * Custom action of the intent the shortcut fires; the file path travels with it in the "file"
     * extra.
     */
    private static final String OPEN_SHORTCUT_ACTION = "com.jalmevan.shortcut.creator.dp.intent.action.OPEN_SHORTCUT";
    /**
     * Bundle keys; they are only written when a file path exists, so a missing FILE_PATH_KEY means
     * the rest are absent too.
     */
    private static final String FILE_PATH_KEY = "filePath";
    private static final String CUSTOM_ICON_PATH_KEY = "customIconPath";
    private static final String SHORTCUT_ICON_ID_KEY = "shortcutIcon";
    private static final String SHORTCUT_NAME_KEY = "shortcutName";

    /**
     * Handles the picked icon image: it shows a scaled bitmap on success, or reverts to the
     * extension icon on failure.
     */
    private final OnHandleFileListener mOnIconSelectedFileListener = new OnHandleFileListener() {
        @Override
        public void handleFile(String filePath) {
            Bitmap bitmap;
            try {
                // The path is stored before decoding, so the catch block must reset it to null or
                // a broken image would still be used later.
                mCustomIconPath = filePath;
                // The image is decoded through ImageUtils with a 256 by 256 request, then passed
                // through scaleImage before display.
                bitmap = ImageUtils.decodeFile(filePath, 256, 256);
                bitmap = ImageUtils.scaleImage(bitmap);
                mExtensionImageView.setImageBitmap(bitmap);
                // The path's hash is used as the tag, so the tag stays an Integer in both branches
                // of this listener.
                mExtensionImageView.setTag(mCustomIconPath.hashCode());
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                mCustomIconPath = null;
                // The fallback icon takes the extension from the filename text field, which
                // mOnSaveFileListener fills with the chosen file's name.
                int shortcutIcon = getShortcutIcon(FilenameUtils.getExtension(mFilenameEditText.getText().toString()));
                mExtensionImageView.setTag(shortcutIcon);
                mExtensionImageView.setImageResource(shortcutIcon);
            }
        }
    };

    /**
     * Handles the chosen target file: it records the path, sets the extension icon, suggests a
     * shortcut name and reveals the selected-file card.
     */
    private final OnHandleFileListener mOnSaveFileListener = new OnHandleFileListener() {
        @Override
        public void handleFile(String filePath) {
            mFilePath = filePath;
            int shortcutIcon = getShortcutIcon(FilenameUtils.getExtension(filePath));
            mExtensionImageView.setTag(shortcutIcon);
            mExtensionImageView.setImageResource(shortcutIcon);
            // Choosing a new file discards any earlier custom icon, so the new extension icon
            // applies.
            mCustomIconPath = null;
            // An unrecognised extension keeps the full name. For example, "notes.xyz" yields the
            // name "notes.xyz", while "report.pdf" yields "report".
            if (shortcutIcon == R.drawable.ic_generic_extension) {
                mShortcutNameEditText.setText(FilenameUtils.getName(filePath));
            } else {
                mShortcutNameEditText.setText(FilenameUtils.getBaseName(filePath));
            }
            // The cursor moves to the end of the suggested name so typing appends to it.
            mShortcutNameEditText.setSelection(mShortcutNameEditText.length());
            mShortcutNameEditText.requestFocus();
            mFilenameEditText.setText(FilenameUtils.getName(filePath));
            mFileSelectedCardView.setVisibility(View.VISIBLE);
            mNoFileSelectedCardView.setVisibility(View.GONE);
        }
    };

    public FileTab() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_file_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, so this must run after the fragment's layout is in
        // the activity's hierarchy; the listeners and onSaveInstanceState depend on these fields
        // being set here.
        mExtensionImageView = getActivity().findViewById(R.id.selected_file_extension_imageview);
        mExtensionImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, new String[]{".jpg", ".gif", ".png", ".bmp", ".webp", "*.*"});
                    fileSelector.show();
                } else {
                    FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, new String[]{".jpg", ".gif", ".png", ".bmp", ".webp", "*.*"});
                    fileSelector.show();
                }
            }
        });

        mShortcutNameEditText = getActivity().findViewById(R.id.shortcut_name_edittext);
        mFilenameEditText = getActivity().findViewById(R.id.selected_file_name_textview);

        mNoFileSelectedCardView = getActivity().findViewById(R.id.card_no_selected_file);
        mFileSelectedCardView = getActivity().findViewById(R.id.card_selected_file);

        View addFileView = getActivity().findViewById(R.id.view_add_file);
        View createShortcutView = getActivity().findViewById(R.id.view_create_file_shortcut);

        addFileView.setOnClickListener(this);
        createShortcutView.setOnClickListener(this);
        // State is restored only when a non-empty file path was saved; otherwise the layout's
        // default card visibility stays.
        if (savedInstanceState != null) {
            String filePath = savedInstanceState.getString(FILE_PATH_KEY);
            if (!TextUtils.isEmpty(filePath)) {
                mFileSelectedCardView.setVisibility(View.VISIBLE);
                mNoFileSelectedCardView.setVisibility(View.GONE);

                mCustomIconPath = savedInstanceState.getString(CUSTOM_ICON_PATH_KEY);
                if (TextUtils.isEmpty(mCustomIconPath)) {
                    // With no custom icon, the saved int is the drawable id that was taken from
                    // the view's tag.
                    mExtensionImageView.setImageResource(savedInstanceState.getInt(SHORTCUT_ICON_ID_KEY));
                } else {
                    try {
                        // The custom icon is decoded again from its path, because only the path
                        // and not the bitmap is stored in the Bundle.
                        Bitmap bitmap = ImageUtils.decodeFile(mCustomIconPath, 256, 256);
                        bitmap = ImageUtils.scaleImage(bitmap);
                        mExtensionImageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                        // If the saved custom icon cannot be read again, the extension icon is
                        // shown; the saved int is then the path's hash, not a drawable id.
                        mExtensionImageView.setImageResource(getShortcutIcon(FilenameUtils.getExtension(savedInstanceState.getString(FILE_PATH_KEY))));
                    }
                }
                // The tag gets back exactly the saved int, whether that is a drawable id or a path
                // hash, which matches what the listeners would have set.
                mExtensionImageView.setTag(savedInstanceState.getInt(SHORTCUT_ICON_ID_KEY));

                mFilePath = savedInstanceState.getString(FILE_PATH_KEY);
                mShortcutNameEditText.setText(savedInstanceState.getString(SHORTCUT_NAME_KEY));
                // As in mOnSaveFileListener, the cursor goes to the end of the restored name and
                // the field takes focus.
                mShortcutNameEditText.setSelection(mShortcutNameEditText.length());
                mShortcutNameEditText.requestFocus();
                mFilenameEditText.setText(FilenameUtils.getName(mFilePath));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without a chosen file nothing is written, which is the case onActivityCreated treats as
        // having no state.
        if (!TextUtils.isEmpty(mFilePath)) {
            outState.putString(FILE_PATH_KEY, mFilePath);
            if (TextUtils.isEmpty(mCustomIconPath)) {
                // The unboxing cast relies on the tag having been set to an Integer by
                // mOnSaveFileListener or by a restore.
                outState.putInt(SHORTCUT_ICON_ID_KEY, (int) mExtensionImageView.getTag());
            } else {
                // With a custom icon, its path hash is saved in place of a drawable id.
                outState.putInt(SHORTCUT_ICON_ID_KEY, mCustomIconPath.hashCode());
            }
            outState.putString(SHORTCUT_NAME_KEY, mShortcutNameEditText.getText().toString());

            outState.putString(CUSTOM_ICON_PATH_KEY, mCustomIconPath);
        }
    }

    /**
     * Maps a file extension to a drawable, ignoring case: "PDF" gives pdf_icn, and an empty string
     * (a name without a dot) or an unlisted extension gives ic_generic_extension.
     */
    private int getShortcutIcon(String extension) {
        switch (extension.toLowerCase()) {
            case "pdf":
                return R.drawable.pdf_icn;
            case "mp3":
                return R.drawable.mp3_icn;
            case "aac":
                return R.drawable.aac_icn;
            case "wav":
                return R.drawable.wav_icn;
            case "mid":
                return R.drawable.mid_icn;
            case "doc":
                return R.drawable.doc_icn;
            case "docx":
                return R.drawable.docx_icn;
            case "xls":
                return R.drawable.xls_icn;
            case "xlsx":
                return R.drawable.xlsx_icn;
            case "ppt":
                return R.drawable.ppt_icn;
            case "jpg":
                return R.drawable.jpg_icn;
            case "png":
                return R.drawable.png_icn;
            case "gif":
                return R.drawable.gif_icn;
            case "bmp":
                return R.drawable.bmp_icn;
            case "txt":
                return R.drawable.txt_icn;
            case "avi":
                return R.drawable.avi_icn;
            case "mp4":
                return R.drawable.mp4_icn;
            case "mpg":
                return R.drawable.mpg_icn;
            case "java":
                return R.drawable.java_icn;
            case "rar":
                return R.drawable.rar_icn;
            case "zip":
                return R.drawable.zip_icn;
            case "otp":
                return R.drawable.otp_icn;
            case "pps":
                return R.drawable.pps_icn;
            case "odp":
                return R.drawable.odp_icn;
            default:
                return R.drawable.ic_generic_extension;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the two views registered in onActivityCreated; any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.view_add_file) {
            addFileListener(view);
        } else if (id == R.id.view_create_file_shortcut) {
            createShortcutListener(view);
        }
    }

    /**
     * Opens the file chooser with a "*.*" filter, so any file type can be picked; the result goes
     * to mOnSaveFileListener.
     */
    private void addFileListener(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnSaveFileListener, new String[]{"*.*"});
            fileSelector.show();
        } else {
            FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnSaveFileListener, new String[]{"*.*"});
            fileSelector.show();
        }
    }

    /**
     * Request code 1 reopens the icon image chooser and code 2 reopens the file chooser, each only
     * if the first permission in the result was granted. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnIconSelectedFileListener, new String[]{".jpg", ".gif", ".png", ".bmp", ".webp", "*.*"});
                    fileSelector.show();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileSelector fileSelector = new FileSelector(getActivity(), FileOperation.LOAD, mOnSaveFileListener, new String[]{"*.*"});
                    fileSelector.show();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the shortcut after checking that a file and a non-empty name exist; each failed check
     * shows a toast and returns without creating anything.
     */
    private void createShortcutListener(View view) {
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(getActivity(), getString(R.string.select_file_label), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mShortcutNameEditText.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.insert_name_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent actionIntent = new Intent();
        actionIntent.setAction(OPEN_SHORTCUT_ACTION);
        actionIntent.putExtra("file", mFilePath);
        // NEW_TASK together with CLEAR_TASK makes the shortcut start a fresh task when tapped,
        // clearing any existing one.
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Up to API 25 the shortcut is requested with the launcher install broadcast, which
        // carries the launch intent, name and icon as extras.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mShortcutNameEditText.getText().toString());

            if (TextUtils.isEmpty(mCustomIconPath)) {
                // An icon resource reference is passed rather than a bitmap, so the launcher loads
                // the drawable from this app's resources.
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), getShortcutIcon(FilenameUtils.getExtension(mFilePath))));
            } else {
                try {
                    Bitmap bitmap = ImageUtils.decodeFile(mCustomIconPath, 256, 256);
                    bitmap = ImageUtils.scaleImage(bitmap);
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                } catch (IOException e) {
                    Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), getShortcutIcon(FilenameUtils.getExtension(mFilePath))));
                }
            }
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getActivity().getApplicationContext().sendBroadcast(shortcutIntent);

            Toast.makeText(getActivity(), "File Created Successfully", Toast.LENGTH_SHORT).show();



        } else {

            // From API 26 the ShortcutManager pin request is used instead of the broadcast.
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            ShortcutInfo info;
            if (TextUtils.isEmpty(mCustomIconPath)) {
                // The id comes from the current time in milliseconds, so shortcuts created at
                // different moments get distinct ids.
                info = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date()).getTime())
                        .setShortLabel(mShortcutNameEditText.getText().toString())
                        .setIcon(Icon.createWithResource(getActivity(), getShortcutIcon(FilenameUtils.getExtension(mFilePath))))
                        .setIntent(actionIntent)
                        .build();
            } else {
                Bitmap bitmap;

                try {
                    bitmap = ImageUtils.decodeFile(mCustomIconPath, 256, 256);
                    bitmap = ImageUtils.scaleImage(bitmap);
                    // The bitmap is embedded in the ShortcutInfo, so the icon does not depend on
                    // the image file after the shortcut is built.
                    info = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date()).getTime())
                            .setShortLabel(mShortcutNameEditText.getText().toString())
                            .setIcon(Icon.createWithBitmap(bitmap))
                            .setIntent(actionIntent)
                            .build();
                } catch (IOException e) {
                    Toast.makeText(getActivity(), R.string.toast_error_reading_image, Toast.LENGTH_SHORT).show();
                    info = new ShortcutInfo.Builder(getActivity(), "shortcut_" + (new Date()).getTime())
                            .setShortLabel(mShortcutNameEditText.getText().toString())
                            .setIcon(Icon.createWithResource(getActivity(), getShortcutIcon(FilenameUtils.getExtension(mFilePath))))
                            .setIntent(actionIntent)
                            .build();
                }
            }
            // Where pinning is unsupported no request is made and no success toast shows.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                // The callback is null, so the app is not told whether the user accepted the pin;
                // the toast shows once the request is made.
                shortcutManager.requestPinShortcut(info, null);
                Toast.makeText(getActivity(), "File Created Successfully", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
