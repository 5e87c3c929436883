/*
 * Builds a pinned home-screen shortcut that opens the messaging app, an email compose screen or
 * the email inbox. The incoming "Name" extra becomes the label and title, and the "icon" bytes are
 * decoded into the shared appIcon and AppHelper.currentIcon. The label can be replaced through a
 * dialog, which updates the static tvtitle. The create button picks the shortcut kind from
 * AppHelper.communication. Each create method pins only when the system ShortcutManager reports
 * that pin requests are supported, and does nothing otherwise.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;

public class ComShortcutCreationActivity extends AppCompatActivity {

    LinearLayout rl_name, rl_icon;
    LinearLayout create_shortcut;
    TextView tv_ShortcutName, title_txt;
    TextView tv_AppLabel;
    /**
     * Static, so it is shared across instances and keeps the last label. It is set from the "Name"
     * extra, overwritten by the label dialog, and used as the short label of every shortcut.
     */
    public static String tvtitle = "";
    LinearLayout lay_appLableName;

    Drawable customIconBackup;

    Bundle bundle;

    Dialog dialog;

    public static ImageView shortcut_image;


    Drawable backUpIcon;
    /**
     * Static: when an intent carries no "icon" extra, this keeps the drawable decoded by an
     * earlier instance.
     */
    public static Drawable appIcon;


    /**
     * Encoded icon bytes from the "icon" extra; decoded only when present.
     */
    byte[] app_iconArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_shortcut_creation);


        shortcut_image = findViewById(R.id.shortcut_image);
        rl_name = findViewById(R.id.rl_name);
        rl_icon = findViewById(R.id.rl_icon);
        create_shortcut = findViewById(R.id.fab);
        tv_ShortcutName = findViewById(R.id.shortcut_text);
        title_txt = findViewById(R.id.title_txt);
        tv_AppLabel = findViewById(R.id.shortcut_name);
        lay_appLableName = findViewById(R.id.rl_name);


        bundle = getIntent().getExtras();
        if (bundle != null) {
            tvtitle = bundle.getString("Name");
            app_iconArray = bundle.getByteArray("icon");
        }

        tv_AppLabel.setText(tvtitle);

        if (app_iconArray != null) {
            // Decodes the whole byte array into a bitmap. The backup fields start out pointing at
            // the same drawable.
            appIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(app_iconArray, 0, app_iconArray.length));
            backUpIcon = appIcon;
            customIconBackup = appIcon;
        }

        title_txt.setText(tvtitle);

        shortcut_image.setImageDrawable(appIcon);
        // AppHelper.currentIcon is the drawable that the create methods turn into the shortcut bitmap.
        AppHelper.currentIcon = appIcon;


        //Set Icon
        rl_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refreshed before the icon editor opens. The icon is also passed as bytes under
                // "EXTRA_ICON", with request code 102.
                AppHelper.currentIcon = appIcon;
                Intent intent = new Intent(ComShortcutCreationActivity.this, CustomIconActivity.class);
                intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(appIcon));
                startActivityForResult(intent, 102);

            }
        });

        //----------------Generate Shortcut
        create_shortcut.setOnClickListener(new View.OnClickListener() {
            // Dispatch: 1 pins the messaging shortcut, 2 the compose shortcut, and any other
            // value, including 3, the inbox shortcut.
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View v) {
                if (AppHelper.communication == 1) {
                    createMessageShortcut(ComShortcutCreationActivity.this);
                } else if (AppHelper.communication == 2) {
                    createComposeShortcut(ComShortcutCreationActivity.this);

                } else {
                    createInboxShortcut(ComShortcutCreationActivity.this);
                }
            }
        });

        lay_appLableName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_AppLabel_Dailog();

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createMessageShortcut(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Without a ShortcutManager or pin support the method returns silently, with no shortcut
        // and no message.
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {

            // The icon is flattened to a bitmap and wrapped in a BitmapDrawable, so the cast on
            // the next line always holds.
            Drawable iconDrawable = new BitmapDrawable(getResources(), Custom_ImageHelper.drawableToBitmap(AppHelper.currentIcon));
            BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();


            //open the default messaging app
            Intent messageIntent = new Intent(Intent.ACTION_MAIN);
            messageIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);


            // A fixed ID per kind keeps the three kinds separate, while repeated requests of one
            // kind share one ID.
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, "shortcut_open_message_app")
                            .setShortLabel(tvtitle)
                            .setIcon(IconCompat.createWithBitmap(bitmap))
                            .setIntent(messageIntent)
                            .build();


            // An immutable broadcast PendingIntent over an empty Intent, request code 0. Its
            // IntentSender is passed as the pin-success callback. Recent Android versions require
            // an explicit mutability flag on a PendingIntent.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                    new Intent(), /* flags */ PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo,
                    successCallback.getIntentSender());

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createComposeShortcut(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {

            Drawable iconDrawable = new BitmapDrawable(getResources(), Custom_ImageHelper.drawableToBitmap(AppHelper.currentIcon));
            BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // SENDTO with a bare "mailto:" URI resolves to an email app's compose screen with no
            // recipient filled in.
            Intent composeIntent = new Intent(Intent.ACTION_SENDTO);
            composeIntent.setData(Uri.parse("mailto:"));


            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, "shortcut_open_compose")
                            .setShortLabel(tvtitle)
                            .setIcon(IconCompat.createWithBitmap(bitmap))
                            .setIntent(composeIntent)
                            .build();


            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                    new Intent(), /* flags */ PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo,
                    successCallback.getIntentSender());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createInboxShortcut(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {

            Drawable iconDrawable = new BitmapDrawable(getResources(), Custom_ImageHelper.drawableToBitmap(AppHelper.currentIcon));
            BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();


            //open the default email app
            Intent inboxIntent = new Intent(Intent.ACTION_MAIN);
            inboxIntent.addCategory(Intent.CATEGORY_APP_EMAIL);


            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, "shortcut_open_inbox")
                            .setShortLabel(tvtitle)
                            .setIcon(IconCompat.createWithBitmap(bitmap))
                            .setIntent(inboxIntent)
                            .build();


            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                    new Intent(), /* flags */ PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo,
                    successCallback.getIntentSender());

        }
    }

    private void open_AppLabel_Dailog() {
        dialog = new Dialog(ComShortcutCreationActivity.this);
        // requestFeature must be called before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_app_label);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);

        final EditText ed_override = dialog.findViewById(R.id.ed_text);
        RelativeLayout btnOk = dialog.findViewById(R.id.btnYes);
        RelativeLayout btnCancel = dialog.findViewById(R.id.cancel);

        ed_override.setEnabled(true);
        ed_override.setSelection(ed_override.length());


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry only shows a toast and the dialog stays open. Otherwise both text
                // views and tvtitle take the new text, so the next shortcut is pinned with this
                // label.
                if (TextUtils.isEmpty(ed_override.getText())) {
                    Toast.makeText(ComShortcutCreationActivity.this, "Enter App Label Name", Toast.LENGTH_SHORT).show();
                } else if (!ed_override.getText().toString().equals("")) {
                    tv_ShortcutName.setText(ed_override.getText());
                    tv_AppLabel.setText(ed_override.getText().toString());

                    tvtitle = ed_override.getText().toString();

                    dialog.dismiss();
                } else {
                    Toast.makeText(ComShortcutCreationActivity.this, "Enter App Label Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(ComShortcutCreationActivity.this, findViewById(R.id.ad_layout));
    }


    @Override
    public void onBackPressed() {

        // The default back handling runs first, then BackScreen sets the open-ad flag and finishes
        // without animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
