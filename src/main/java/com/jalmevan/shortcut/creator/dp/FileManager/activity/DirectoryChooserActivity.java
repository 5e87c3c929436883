package com.jalmevan.shortcut.creator.dp.FileManager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.FileManager.utils.DirectoryChooserConfig;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.FileSelector;
import com.jalmevan.shortcut.creator.dp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user walk the folders of external storage and pick the one shown. A pick returns
 * result code 1 with the path in the "selected_dir" extra; Back leaves with RESULT_CANCELED.
 */
public class DirectoryChooserActivity extends AppCompatActivity {

    public static final int RESULT_DIRECTORY_SELECTED = 1;
    private static final String CURRENT_DIR_KEY = "currentDir";

    private DirectoryChooserConfig mConfig;
    private File mCurrentDir;
    private TextView mPathTextView;
    private Button mSelectButton;
    private ArrayAdapter<String> mAdapter;
    /**
     * The folder behind each row of mAdapter, at the same position.
     */
    private final List<File> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_chooser);

        mConfig = getIntent().getParcelableExtra("config");

        mPathTextView = findViewById(R.id.directory_path_text);
        mSelectButton = findViewById(R.id.directory_select_button);
        Button newFolderButton = findViewById(R.id.directory_new_button);
        ListView listView = findViewById(R.id.directory_list);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(mEntries.get(position));
            }
        });

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selected_dir", mCurrentDir.getAbsolutePath());
                setResult(RESULT_DIRECTORY_SELECTED, data);
                finish();
            }
        });

        // A new folder is offered only when the config names one.
        if (TextUtils.isEmpty(mConfig.getNewDirectoryName())) {
            newFolderButton.setVisibility(View.GONE);
        } else {
            newFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewFolderDialog();
                }
            });
        }

        if (savedInstanceState != null && savedInstanceState.getString(CURRENT_DIR_KEY) != null) {
            showFolder(new File(savedInstanceState.getString(CURRENT_DIR_KEY)));
        } else {
            showFolder(Environment.getExternalStorageDirectory());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_DIR_KEY, mCurrentDir.getAbsolutePath());
    }

    /**
     * Lists ".." when the folder has a parent, then its sub-folders. Select is disabled on a folder
     * the app cannot write to unless the config allows read-only folders.
     */
    private void showFolder(File folder) {
        mCurrentDir = folder;
        FileSelector.listFolder(folder, null, mEntries, mAdapter);
        mPathTextView.setText(folder.getAbsolutePath());
        mSelectButton.setEnabled(mConfig.isAllowReadOnlyDirectory() || folder.canWrite());
    }

    /**
     * Asks for the new folder's name, prefilled with the config's name and editable only when the
     * config allows it, then creates it inside the current folder and opens it.
     */
    private void showNewFolderDialog() {
        final EditText nameEditText = new EditText(this);
        nameEditText.setSingleLine(true);
        nameEditText.setText(mConfig.getNewDirectoryName());
        nameEditText.setEnabled(mConfig.isAllowNewDirectoryNameModification());

        new AlertDialog.Builder(this)
                .setTitle("New folder")
                .setView(nameEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEditText.getText().toString().trim();
                        File newFolder = new File(mCurrentDir, name);
                        if (!TextUtils.isEmpty(name) && newFolder.mkdir()) {
                            showFolder(newFolder);
                        } else {
                            Toast.makeText(DirectoryChooserActivity.this, "Cannot create folder " + name, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
