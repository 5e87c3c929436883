package com.jalmevan.shortcut.creator.dp.url;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.R;

/**
 * Target of the website shortcuts pinned by {@link ShortcutInstaller#installUriShortcut}. It opens
 * the "finalTargetUri" extra with ACTION_VIEW and finishes at once; it has no layout.
 */
public class OpenUriShortcutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String finalTargetUri = getIntent().getStringExtra("finalTargetUri");
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalTargetUri));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_handler_toast), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
