/*
 * Previews one shortcut received as a serialized ShortcutObj and lets the user try it, relabel it,
 * change its icon and create it. onCreate binds the views, then initShortcut reads the extras,
 * registers the result launchers and wires the info and share buttons. If that step called finish,
 * onCreate returns before initValues fills the label and icon and before initListeners wires the
 * other buttons. The icon and label are shared with other screens through static fields:
 * AppHelper.currentIcon, appIcon and tvtitle. Creation goes through Shortcuts.createShortcut, and
 * in widget mode the resulting intent becomes this activity's result.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;
import com.jalmevan.shortcut.creator.dp.shortcut.Intents;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutIcon;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutUtils;
import com.google.android.material.snackbar.Snackbar;

import java.net.URISyntaxException;

public class ShortcutPreviewActivity extends AppCompatActivity {
    NestedScrollView scrollView;
    LinearLayout rl_try;
    Context context;
    public static ImageView shortcut_image;
    TextView shortcut_text;
    LinearLayout ll_shortcut_creation;
    public static ImageView img_share1;
    public static ImageView img_share2;
    public static ImageView img_info;
    ShortcutObj shortcutObject;
    PreferenceManager preferenceManager;
    /**
     * Label last shown or confirmed in the dialog; initValues leaves it untouched when the name is
     * the non-breaking-space placeholder.
     */
    public static String tvtitle = "";
    /**
     * Holds the name, iconString and URI exactly as received, copied before any edit.
     */
    ShortcutObj backupObject = new ShortcutObj();
    PackageManager packageManager;
    /**
     * Set by the mere presence of EXTRA_READ_ONLY, whatever its value; collection below works the
     * same way with its key.
     */
    boolean readOnly = false;
    public static ImageView img_back;
    ActivityResultLauncher<Intent> iconResult, intentResult;
    boolean collection = false;
    /**
     * Target intent parsed from the shortcut URI by initValues or by intentResult; the try
     * button's failure message depends on it.
     */
    Intent intent = null;
    /**
     * Value of EXTRA_ACTION, false when absent; decides whether a created shortcut is returned
     * with setResult.
     */
    boolean widget = false;
    LinearLayout ll_icon;
    LinearLayout lay_appLableName;
    TextView tv_AppLabel;
    /**
     * Drawable of the icon as loaded in initValues; the icon button restores AppHelper.currentIcon
     * from it and sends it to the editor.
     */
    public static Drawable appIcon;
    Dialog dialog;
    Animation push_animation;


    /**
     * Views must be found before initShortcut, because it attaches listeners to img_info and the
     * share buttons. The isFinishing check keeps initValues from reading a null shortcutObject or
     * URI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_preview);

        push_animation = AnimationUtils.loadAnimation(ShortcutPreviewActivity.this, R.anim.button_push);
        context = this;
        preferenceManager = new PreferenceManager(context);
        packageManager = this.getPackageManager();
        img_back = findViewById(R.id.img_back);
        shortcut_image = findViewById(R.id.shortcut_image);
        scrollView = findViewById(R.id.scrollView);
        rl_try = findViewById(R.id.rl_try);
        shortcut_text = findViewById(R.id.shortcut_text);
        ll_shortcut_creation = findViewById(R.id.ll_shortcut_creation);
        img_share1 = findViewById(R.id.img_share1);
        img_share2 = findViewById(R.id.img_share2);
        img_info = findViewById(R.id.img_info);
        ll_icon = findViewById(R.id.ll_icon);
        lay_appLableName = findViewById(R.id.rl_name);
        tv_AppLabel = findViewById(R.id.shortcut_name);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initShortcut();
        if (isFinishing()) {
            return;
        }
        initValues();
        initListeners();
    }

    /**
     * Registration happens here, inside onCreate, because registerForActivityResult must be called
     * before the activity is started.
     */
    private void initShortcut() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shortcutObject = (ShortcutObj) extras.getSerializable("Shortcut");
            if (extras.containsKey("EXTRA_ACTION")) {
                widget = extras.getBoolean("EXTRA_ACTION");
            }
            if (extras.containsKey("EXTRA_READ_ONLY")) {
                readOnly = true;
            }
            if (extras.containsKey("collection")) {
                collection = true;
            }
        }

        if (shortcutObject != null) {
            backupObject.name = shortcutObject.name;
            backupObject.iconString = shortcutObject.iconString;
            backupObject.URI = shortcutObject.URI;

            // finish() only schedules the close; onCreate stops after this method.
            if (shortcutObject.URI == null) {
                Toast.makeText(context, getResources().getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Builds a ShortcutIcon from the returned extras, with Constants.INVALID_ICON as the id
        // when none is sent. setIcon runs at once, while iconString and the preview change only
        // when the asynchronous load reports back through a Handler on the calling thread.
        iconResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                ShortcutIcon icon = new ShortcutIcon(
                                        data.getStringExtra("icon.string"),
                                        data.getStringExtra("icon.package"),
                                        data.getIntExtra("icon.id", Constants.INVALID_ICON),
                                        (Icon) data.getParcelableExtra("icon"));
                                if (icon.icon != null) {
                                    icon.icon.loadDrawableAsync(context, new Icon.OnDrawableLoadedListener() {
                                        public void onDrawableLoaded(@Nullable Drawable drawable) {
                                            shortcutObject.iconString = IconHelper.getIconString(drawable);
                                            shortcut_image.setImageDrawable(IconHelper.getShortcutDrawable(context, drawable));
                                        }
                                    }, new Handler());
                                    shortcutObject.setIcon(icon);
                                } else {
                                    Toast.makeText(ShortcutPreviewActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
        );

        // URI takes the new string before parsing; if Intent.parseUri fails, the intent field
        // keeps its previous value and only a toast is shown.
        intentResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                shortcutObject.URI = data.getStringExtra("extra_intent");
                                try {
                                    intent = Intent.parseUri(shortcutObject.URI, 0);
                                } catch (URISyntaxException e) {
                                    Toast.makeText(ShortcutPreviewActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
        );

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system settings page for the package stored in iconPackage.
                intent.setData(Uri.parse("package:" + shortcutObject.iconPackage));
                startActivity(intent);
            }
        });

        img_share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the name, package and a store web link as plain text through a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "App Name : " + shortcutObject.name + "\n" + "Package Name : " + shortcutObject.iconPackage + "\n" + "\nPlay Store : https://play.google.com/store/apps/details?id=" + shortcutObject.iconPackage);
                startActivity(Intent.createChooser(sendIntent, "Select app"));
            }
        });

        img_share1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme asks an installed store app to show the package's page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shortcutObject.iconPackage)));
            }
        });
    }

    /**
     * A single non-breaking space stands for a blank label. With the hide-label preference on, the
     * name becomes that space only after tvtitle was set, so tvtitle still holds the real name.
     */
    private void initValues() {
        if (shortcutObject.name.equals("\u00a0")) {
            shortcut_text.setText("\u00a0");
        } else {
            shortcut_text.setText(shortcutObject.name);
            tvtitle = shortcutObject.name;
        }

        if (preferenceManager.getDefaultHideLabel()) {
            shortcutObject.name = "\u00a0";
            shortcut_text.setText("\u00a0");
        }

        Bitmap iconBitmap = shortcutObject.getIcon(context);
        shortcut_image.setImageBitmap(iconBitmap);

        // The same bitmap feeds the preview and the shared drawable, so both start out identical.
        Drawable drawable = new BitmapDrawable(getResources(), iconBitmap);
        // ShapeImageView draws from AppHelper.currentIcon. appIcon keeps the same drawable so it can be
        // restored before opening the icon editor.
        AppHelper.currentIcon = drawable;
        appIcon = drawable;


        intent = Intents.shortcutIntent(shortcutObject.URI);

        if (intent != null && intent.getPackage() == null) {
            intent.getComponent();
        }
    }

    private void initListeners() {
        // Any exception while building or starting the launch intent, including one caused by a
        // null intent, lands in the catch.
        rl_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent launchIntent = ShortcutUtils.getShortcutIntent(context, shortcutObject);
                    if (launchIntent != null) {
                        System.out.println("Intent : " + launchIntent.toUri(0));
                    }
                    startActivity(launchIntent);
                } catch (Exception e) {
                    // The message depends on the intent field set in initValues or by
                    // intentResult, not on launchIntent.
                    if (!ShortcutUtils.isIntentLaunchable(packageManager, intent)) {
                        // Not launchable per isIntentLaunchable means no app can handle the
                        // intent; otherwise the intent exists but the launch failed.
                        Snackbar.make(scrollView, getResources().getString(R.string.error_no_app), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(scrollView, getResources().getString(R.string.error_not_launchable), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }


        });

        shortcut_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        shortcut_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ll_shortcut_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means no shortcut could be made. The intent is only used in widget
                // mode, where setResult hands it to the caller once this activity finishes.
                Intent finishedIntent = new Shortcuts(shortcutObject, context).createShortcut(widget);
                if (finishedIntent == null) {
                    Snackbar.make(scrollView, getResources().getString(R.string.error_no_app), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (widget) {
                        setResult(RESULT_OK, finishedIntent);
                    }
                }
            }
        });

        lay_appLableName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_AppLabel_Dailog();
            }
        });

        ll_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resetting AppHelper.currentIcon makes the editor's ShapeImageView start from the current
                // icon.
                AppHelper.currentIcon = appIcon;

                Intent intent = new Intent(ShortcutPreviewActivity.this, CustomIconActivity.class);
                // EXTRA_ICON carries appIcon as the byte array from
                // Custom_ImageHelper.getIconByteArray; the request code is 102.
                intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(appIcon));
                startActivityForResult(intent, 102);
            }
        });
    }


    private void open_AppLabel_Dailog() {
        dialog = new Dialog(ShortcutPreviewActivity.this);

        // requestFeature must run before setContentView, or Android throws. The transparent
        // background lets the layout's own background show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_app_label);
        // Back and outside taps do not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        final EditText editText = dialog.findViewById(R.id.ed_text);
        RelativeLayout btnYes = dialog.findViewById(R.id.btnYes);
        RelativeLayout cancel = dialog.findViewById(R.id.cancel);

        editText.setEnabled(true);
        editText.setSelection(editText.length());

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty entry updates the preview label, the name row and tvtitle only;
                // shortcutObject.name keeps its value.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(ShortcutPreviewActivity.this, "Enter App Label Name", Toast.LENGTH_SHORT).show();
                } else if (!editText.getText().toString().equals("")) {
                    shortcut_text.setText(editText.getText());
                    tv_AppLabel.setText(editText.getText().toString());
                    tvtitle = editText.getText().toString();
                    dialog.dismiss();

                } else {
                    Toast.makeText(ShortcutPreviewActivity.this, "Enter App Label Name", Toast.LENGTH_SHORT).show();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner in ad_layout is requested again each time the screen
        // returns.
        AdMobConsent();
    }


    private void AdMobConsent() {
        LoadBannerAd();
    }


    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(ShortcutPreviewActivity.this, adLayout);
    }


    /**
     * The back arrow also ends here. After super has handled back, BackScreen sets
     * EUGeneralHelper.is_show_open_ad, calls finish and turns off the exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
