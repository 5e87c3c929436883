/*
 * Reads a "file" or "folder" path from the launching intent's extras, hands it to another app with
 * ACTION_VIEW, then finishes itself. For a readable file it builds a FileProvider content URI,
 * derives a MIME type from the file extension, and grants URI access to every activity matching
 * the intent before starting it. A folder path is parsed directly and offered through a chooser. A
 * permission result for request code 1 reruns the same openFile path.
 */
package com.jalmevan.shortcut.creator.dp.FileManager.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalmevan.shortcut.creator.dp.EUGeneralHelper;
import com.jalmevan.shortcut.creator.dp.FileManager.utils.DisplayUtils;
import com.jalmevan.shortcut.creator.dp.R;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Activity to open file
 */

public class OpenFileActivity extends AppCompatActivity {
    private static final String TAG_LOG = "com.jalmevan.shortcut.creator.dp.FileManager.activity.OpenFileActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file);

        // Sets the static flag in EUGeneralHelper that WebSiteActivity also sets; other code reads
        // this shared state.
        EUGeneralHelper.is_show_open_ad = true;

        // A failure to lock orientation is only logged, so the file is still opened.
        try { // Lock orientation
            DisplayUtils.lockOrientation(this);
        } catch(Throwable e) {
            Log.e(TAG_LOG, "Error: ", e);
        }



        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openFile();
        } else {
            openFile();
        }

    }



    /**
     * The "file" extra takes precedence over "folder". If neither is present, nothing is launched
     * and the activity just finishes. An unreadable file shows a toast and returns early after
     * finishing.
     */
    private void openFile() {
        Bundle bundle = getIntent().getExtras();

        String pathFile = bundle.getString("file");
        if (pathFile != null) {
            if (!new File(pathFile).canRead()) {

                Toast.makeText(OpenFileActivity.this, getString(R.string.accessDenied), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                MimeTypeMap  mimeTypeMap =  MimeTypeMap.getSingleton ();
                Intent  intent =  new  Intent(Intent.ACTION_VIEW);
                // getExtension takes the text after the last dot, so "/sdcard/a/report.pdf" gives
                // "pdf". MimeTypeMap returns null for an extension it does not know, which leaves
                // the intent with a null type.
                String  mimeType  =  mimeTypeMap.getMimeTypeFromExtension (FilenameUtils.getExtension(pathFile));

                // The authority must match the provider declared in the manifest. getUriForFile
                // throws IllegalArgumentException for a path outside that provider's configured
                // paths.
                Uri  uri = FileProvider.getUriForFile ( this ,  "com.jalmevan.shortcut.creator.dp.provider" ,  new  File (pathFile));

                intent. setDataAndType (uri, mimeType);
                intent. setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaced every flag with NEW_TASK, so the intent carries no grant
                // flags. Each resolving package is granted read and write access to the URI
                // explicitly so it can open the content.
                List<ResolveInfo> resInfoList = OpenFileActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    OpenFileActivity.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException  e) {
                    Toast.makeText(OpenFileActivity.this, getString(R.string.no_handler_toast), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Explicitly open a folder
            String pathFolder = bundle.getString("folder");

            if (pathFolder != null) {

                Intent  intent =  new  Intent(Intent.ACTION_VIEW);
                // The folder string is used as a URI unchanged, with a wildcard type so any viewer
                // may offer itself in the chooser.
                intent.setDataAndType(Uri.parse(pathFolder), "*/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity( Intent.createChooser(intent , getString ( R.string.open_folder_with )));
            }
        }
        // Terminate the activity
        finish();
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 retries openFile on a grant and finishes on a denial or an empty result.
        // Any other code is passed to super, and the activity then finishes.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFile();
                } else {
                    // Permission denied
                    Toast.makeText(OpenFileActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                finish();
        }
    }

}
