package com.jalmevan.shortcut.creator.dp.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.jalmevan.shortcut.creator.dp.LauncherIntentActivity;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.List;

public class Shortcut_Maker {
    private Context context;
    private Intent intent;
    private Drawable appIcon;
    private ShortcutModel shortcutModel;
    private DatabaseHelper databaseHelper;
    private List<ResolveInfo> resInfoList;

    public Shortcut_Maker(Intent intent, ShortcutModel copyShortcutModel, Context context, Drawable appIcon) {
        this.intent = intent;
        this.shortcutModel = copyShortcutModel;
        this.context = context;
        this.appIcon = appIcon;
        databaseHelper = new DatabaseHelper(new Fav_Database(context).getReadableDatabase());
    }

    public Intent call_ShortCutMaker() {
        if (intent != null) {
            resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            // The original intent is queried before it is replaced by the shortcut intent, so
            // resInfoList reflects what can handle the target itself, not LauncherIntentActivity.
            // The home-screen check in the legacy path depends on this order.
            intent = new Intent(get_Shortcut_Intent());
            // Only non-widget shortcuts on Oreo and later are pinned; this path always returns
            // null. Widgets and older releases go through the legacy builder, which may return an
            // intent.
            if (!shortcutModel.getShortcutFeatureWidget() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                CreateShortcutForAndroidOreo();
            else return CreateWidgetOrNougatShortcut();
        } else {
            Toast.makeText(context, shortcutModel.getShortcutNameAppName() + " shortcut is not supported!", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Method is used to get the shortcut intent
     *
     * @return shortcut intent
     */
    private Intent get_Shortcut_Intent() {
        Intent shortcutIntent;
        // A "#Custom#" feature copies the caller's intent as it is. Every other feature opens
        // LauncherIntentActivity, with the model's object under "Shortcut".
        if (shortcutModel.getShortcutFeatureName().equals("#Custom#"))
            shortcutIntent = new Intent(intent);
        else {
            shortcutIntent = new Intent(context, LauncherIntentActivity.class);
            shortcutIntent.putExtra("Shortcut", shortcutModel.getShortcutObject());
        }
        // ACTION_VIEW is set in both branches, replacing any action the copied custom intent
        // carried.
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        return shortcutIntent;
    }

    /**
     * method is used to create a shortcut for android oreo
     */
    private void CreateShortcutForAndroidOreo() {
        try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Bitmap icon_bitmap = Custom_ImageHelper.getBitmapFromDrawable(appIcon, shortcutModel.getShortcutIconSize());
                // The launcher shows the label without its "_###_" history / favourite marker.
                String label = shortcutModel.getShortcutNameLabel().split("_###_")[0];
                // The shortcut ID is the label joined to the app name, so shortcuts with the same
                // pair share one ID. For example, "Work" and "Notes" give "WorkNotes" for both.
                ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutModel.getShortcutNameLabel() + shortcutModel.getShortcutNameAppName())
                        .setIntent(intent)
                        .setShortLabel(label)
                        .setLongLabel(label)
                        .setIcon(IconCompat.createWithBitmap(icon_bitmap))
                        .build();
                // The result of the pin request is not checked, so the "created" toast appears
                // once the request is sent, even if the user then declines it in the launcher.
                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
                //Toast that show the shortcut has been created
                Toast.makeText(context, shortcutModel.getShortcutNameAppName() + " shortcut created", Toast.LENGTH_SHORT).show();
            } else {
                /*Check current Android version is greater or equal to Kitkat if yes and pinned shortcut is not supported
                 * Show a dialog asking the user to install teslacoil
                 * */
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ShowNotSupportedDialog(context);
                }
                Toast.makeText(context, shortcutModel.getShortcutNameAppName() + " shortcut is not supported by your current launcher!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            /*Check current Android version is greater or equal to Kitkat if yes and pinned shortcut is not
             * supported
             * show a dialog asking the user to install teslacoil
             * */
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Any exception during pinning gets the same fallback as a launcher without pin
                // support.
                ShowNotSupportedDialog(context);
            }
            Toast.makeText(context, shortcutModel.getShortcutNameAppName() + " shortcut is not supported by your current launcher!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method used to create shortcut for android Nougat version or widget version
     *
     * @return shortcut intent
     */
    private Intent CreateWidgetOrNougatShortcut() {
        // This repeats the caller's test, so a pinned-shortcut case never gets a legacy intent
        // even if this method is called on its own.
        if (!shortcutModel.getShortcutFeatureWidget() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            return null;

        Intent createShortcutIntent = new Intent();
        createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutModel.getShortcutNameLabel().split("_###_")[0]);
        /*
         * With the default icon size of 100, use the application icon of the icon package
         * when the default icon of an app is kept, or when the icon comes from another package.
         */
        if ((shortcutModel.getShortcutIconType().equals("ICON_DEFAULT") && shortcutModel.getShortcutFeatureName().equals("Apps")
                && shortcutModel.getShortcutIconSize() == 100)
                || (!shortcutModel.getShortcutIconPackage().equals(shortcutModel.getShortcutIntentComponentPackage())
                && shortcutModel.getShortcutIconSize() == 100)) {

            // This app's own launcher icon is the fallback. It stays in place if the icon package
            // cannot be found.
            Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
            try {
                // A context of the icon package is needed so the icon resource records that
                // package rather than this one.
                Context iconPackageContext = context.createPackageContext(shortcutModel.getShortcutIconPackage(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(shortcutModel.getShortcutIconPackage(), 0);
                shortcutIconResource = Intent.ShortcutIconResource.fromContext(iconPackageContext, applicationInfo.icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d("msg", e.toString());
            }
            createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        }
        //Check if you can get the resource name of the selected icon and also the icon size is 100.
        else if (!shortcutModel.getShortcutIconResourceName().equals("NULL_STRING")
                && shortcutModel.getShortcutIconType().equals("ICON_DEFAULT")
                && shortcutModel.getShortcutIconSize() == 100) {
            try {
                Context iconPackageContext = context.createPackageContext(shortcutModel.getShortcutIconPackage(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Resources res = context.getPackageManager()
                        .getResourcesForApplication(shortcutModel.getShortcutIconPackage());
                Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(iconPackageContext,
                        res.getIdentifier(shortcutModel.getShortcutIconResourceName(), "drawable", shortcutModel.getShortcutIconPackage()));
                createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        /*If create Shortcut icon intent is null OR if shortcut icon size is set by the user,
         * And in case if we could not get the icon resource name, we compress it as bitmap
         * */
        if (!createShortcutIntent.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE) || shortcutModel.getShortcutIconSize() != 100) {
            createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    Custom_ImageHelper.getBitmapFromDrawable(appIcon, shortcutModel.getShortcutIconSize()));
        }

        // Any exception while sending or starting is reported as an oversized icon. A large bitmap
        // extra is one such cause.
        try {
            //if user wants to  a Widget, Returns the newly created Intent
            if (shortcutModel.getShortcutFeatureWidget()) {
                // For a widget, the intent goes back to the caller and is not broadcast.
                return createShortcutIntent;
            } else {
                //A non-Nougat shortcut
                createShortcutIntent.putExtra("duplicate", false);
                //Legacy launcher broadcast to install the shortcut
                createShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                context.sendBroadcast(createShortcutIntent);
                // An empty list means nothing resolved the original intent. The home screen is
                // opened only when at least one activity matched.
                if (resInfoList == null) {
                    return null;
                } else if (resInfoList.size() != 0) {
                    //move to the home screen
                    context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                    return null;
                } else
                    Toast.makeText(context, "No app to open this shortcut!", Toast.LENGTH_SHORT).show();
            }
            return null;
        } catch (Exception e) {
            Toast.makeText(context, "Icon size is too large", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Method is used to show the dialog where we are asking user to install teslacoil
     *
     * @param context - activity context
     */
    private void ShowNotSupportedDialog(Context context) {
        final AlertDialog create_alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert factory != null;
        @SuppressLint("InflateParams")
        View view_dialog = factory.inflate(R.layout.dialog_confirm, null);
        create_alertDialog.setView(view_dialog);
        RelativeLayout button_yes = view_dialog.findViewById(R.id.button_Yes);
        RelativeLayout button_no = view_dialog.findViewById(R.id.button_no);
        TextView titleText = view_dialog.findViewById(R.id.alertTitle);
        titleText.setText(R.string.not_supported_title);
        TextView infoText = view_dialog.findViewById(R.id.alertInfo);
        infoText.setText(R.string.not_supported_text);

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_alertDialog.dismiss();
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping yes opens the store page but leaves the dialog showing; only "no" or an
                // outside touch closes it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teslacoilsw.launcher")));
            }
        });

        create_alertDialog.setCanceledOnTouchOutside(true);
        create_alertDialog.show();
    }
}
