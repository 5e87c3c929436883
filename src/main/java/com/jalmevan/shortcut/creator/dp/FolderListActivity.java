/*
 * Lists the directories directly under external storage in a RecyclerView. When one is tapped, the
 * FolderAdapter callback makes the activity ask the launcher to pin a shortcut that opens that
 * folder. The shortcut's intent views a FileProvider content URI and grants read permission. A
 * banner is shown in ad_layout on every resume. Back sets EUGeneralHelper.is_show_open_ad and
 * finishes the activity without an exit animation.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.adapter.FolderAdapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListActivity extends AppCompatActivity implements FolderAdapter.OnFolderClickListener {
    RecyclerView recyclerView;
    FolderAdapter adapter;

    ImageView img_back;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder_list);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        recyclerView = findViewById(R.id.recyclerView);
        img_back = findViewById(R.id.img_back);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The folder list is built once here, on the main thread, and is not refreshed on resume,
        // so folders created later appear only after the activity is recreated.
        List<File> folders = getAllFolders();
        // The activity is passed both as context and as the OnFolderClickListener, so taps land in
        // onFolderClick.
        adapter = new FolderAdapter(this, folders, this);
        recyclerView.setAdapter(adapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Fetch all root folders from device storage
    public List<File> getAllFolders() {
        // Returns an empty list when the root is null or missing, or when listFiles returns null,
        // for example when storage cannot be read. Plain files are dropped and only top-level
        // directories are kept, in whatever order listFiles gives, which is not sorted.
        File root = Environment.getExternalStorageDirectory();
        List<File> folderList = new ArrayList<>();

        if (root != null && root.exists()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        folderList.add(file);
                    }
                }
            }
        }

        return folderList;
    }

    // ✅ Override interface method from FolderAdapter
    @Override
    public void onFolderClick(File folder) {
        createFolderShortcut(this, folder);
    }

    // ✅ Create Shortcut for a given folder
    public void createFolderShortcut(Context context, File folder) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);

        // On API 26 and up the method returns early when there is no manager or the launcher
        // cannot pin. Below API 26 it still builds the shortcut, but the request further down is
        // skipped, so nothing is pinned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported())) {
            return;
        }

        // The authority is the package name plus '.fileprovider' and must match a provider
        // declared for a path that contains this folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri folderUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", folder);

        Intent folderIntent = new Intent(Intent.ACTION_VIEW);
        folderIntent.setDataAndType(folderUri, "resource/folder");
        folderIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The id is 'folder_' plus the folder name, so Download gives folder_Download, and pinning
        // the same folder again reuses that id.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "folder_" + folder.getName())
                .setShortLabel(folder.getName())
                .setLongLabel("Open " + folder.getName())
                .setIcon(Icon.createWithResource(context, R.drawable.ic_folder)) // folder icon
                .setIntent(folderIntent)
                .build();

        // Required callback sender for the pin request; its empty intent with request code 0 names
        // no receiver, and FLAG_IMMUTABLE is required from API 31.
        PendingIntent pinnedShortcutCallbackIntent =
                PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager.requestPinShortcut(shortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested each time the screen returns to the
        // foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(FolderListActivity.this,
                findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, BackScreen adds the shared flag and a finish with no
        // exit animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        FolderListActivity.this.finish();
        overridePendingTransition(0, 0);
    }
}
