/*
 * Shows one shortcut handed in through intent extras and lets the user rename it, toggle it as a
 * favourite, try launching it, open its app info or store page, share its details, pick a custom
 * icon, and pin it to the home screen. onCreate runs the setup in a fixed order: setUpData parses
 * the extras into shortcutModel, the icon and the target intent, then findIds binds the views and
 * fills them from that model, and CreateIntentForExtras adjusts the views and copies the intent
 * into my_backupIntent. Later clicks all change the one shared shortcutModel, whose label suffix
 * ("_###_fav" or "_###_his") selects a favourite or history row in the same database table.
 * Pinning sends the legacy INSTALL_SHORTCUT broadcast below Android O and uses
 * ShortcutManagerCompat from O on.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.widget.NestedScrollView;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.Utility.DatabaseHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Fav_Database;
import com.jalmevan.shortcut.creator.dp.Utility.IntentHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Shortcut_Maker;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.List;

public class ShortcutCreationActivity extends AppCompatActivity {

    /**
     * Raw icon bytes from the EXTRA_ICON extra, or null when that extra is absent; they are also
     * passed to the database helpers alongside appIcon.
     */
    byte[] app_iconArray;
    /**
     * Static, so the image view is reachable without an instance and holds the last created
     * activity's view.
     */
    public static ImageView shortcut_app_image;
    /**
     * Replaced in setUpData by the model's feature name; it picks the intent source ("#Custom#" or
     * IntentHelper) and the switch in CreateIntentForExtras.
     */
    String str_featureAction = "Apps";
    /**
     * Only the value "android.intent.action.CREATE_SHORTCUT" marks the model as a widget; any
     * other value, including null, clears that flag.
     */
    String str_widgetAction = "NONE";
    Context thisActivity = this;
    ImageView shortcut_app_fav, img_share, img_open_play_store, img_app_info;
    LinearLayout rl_icon;
    LinearLayout creationBtn;
    Context context;
    /**
     * Static, so when EXTRA_ICON is absent setUpData leaves whatever drawable an earlier instance
     * stored here; pinning, history and the icon picker all read the current value.
     */
    public static Drawable appIcon;
    Drawable backUpIcon;
    Drawable customIconBackup;
    Animation push_animation;
    /**
     * Target of the shortcut, built once in setUpData; it stays null when there are no extras,
     * when "#Custom#" carries no EXTRA_INTENT, or below KitKat, and addShortcut then shows the
     * not-supported dialog.
     */
    Intent intent;
    TextView tv_Text;
    TextView tv_ShortcutName;
    LinearLayout lay_appLableName, lay_Activity;
    TextView tv_AppLabel;
    TextView tv_app_Package;
    LinearLayout lay_try_App;
    String tvtitle=" ";
    /**
     * Chooses the BackScreen path: true finishes the screen, false opens the icon picker; only
     * onBackPressed sets it to true.
     */
    boolean is_back = false;

    /**
     * Written by the info and store buttons just before ConformDialog, which reads it both for the
     * dialog text and in its Continue handler.
     */
    String action_name="";
    String OPEN_PLAY_STORE="open_play_store";
    String APP_INFO="app_info";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        push_animation = AnimationUtils.loadAnimation(this,
                R.anim.button_push);

        // Assigned before setUpData because that method calls context.getPackageManager() for
        // "#Custom#" shortcuts.
        context = this;
        // Order matters: findIds and setUpValue read shortcutModel and databaseHelper from
        // setUpData, and CreateIntentForExtras needs the views bound by findIds.
        setUpData();
        findIds();
        setSize();
        setUpValue();
        CreateIntentForExtras();
        clickPart();
    }

    /**
     * Works on a copy so the shared shortcutModel keeps its bare label; it can only switch the
     * star to pressed, since the unpressed image comes from the layout.
     */
    private void setUpValue() {
        // Looked up under the key favovuriteFeature stores: "<label>_###_fav", flags cleared.
        ShortcutModel favouriteModel = new ShortcutModel(shortcutModel.getShortcutObject());
        favouriteModel.setShortcutNameLabel(shortcutModel.getShortcutNameLabel()+"_###_fav");
        favouriteModel.setShortcutFeatureWidget(false);
        favouriteModel.setShortcutIntentComponentPresent(false);
        if (databaseHelper.isAlreadyPresent("DATABASE_FAVOURITES_TABLE", favouriteModel, app_iconArray)) {
            shortcut_app_fav.setImageResource(R.drawable.favourite_pressed1);
        }
    }

    /**
     * Wraps the readable database of fav_database; the underlying helper is closed in onDestroy.
     */
    public DatabaseHelper databaseHelper;
    Fav_Database fav_database;
    /**
     * Still null while setUpData calls IntentHelper; CreateIntentForExtras later sets it to
     * intent, so openAppFeature passes the startup intent.
     */
    Intent my_backupIntent;
    ShortcutModel my_backupObject;
    Bundle bundle;
    /**
     * Opens the database first, unconditionally; everything after that depends on the launching
     * intent carrying extras.
     */
    private void setUpData() {
        fav_database = new Fav_Database(getApplicationContext());
        databaseHelper = new DatabaseHelper(fav_database.getReadableDatabase());

        bundle = getIntent().getExtras();

        if (bundle != null) {
            shortcutModel = new ShortcutModel(bundle.getString("Shortcut"));
            // drop the "_###_" suffix that marks history / favourite entries
            String label=shortcutModel.getShortcutNameLabel();
            // For example "Maps_###_fav" splits into "Maps" and "fav", so the model keeps "Maps";
            // a label without the marker stays whole as element 0.
            String[] labelParts = label.split("_###_");
            shortcutModel.setShortcutNameLabel(labelParts[0]);
            my_backupObject = new ShortcutModel(bundle.getString("Shortcut"));

            app_iconArray = bundle.getByteArray("EXTRA_ICON");
            str_widgetAction = bundle.getString("EXTRA_ACTION");
            tvtitle=bundle.getString("Title");
            str_featureAction = shortcutModel.getShortcutFeatureName();
            if ("android.intent.action.CREATE_SHORTCUT".equals(str_widgetAction)) {
                shortcutModel.setShortcutFeatureWidget(true);
            } else {
                shortcutModel.setShortcutFeatureWidget(false);
            }
            if (app_iconArray != null) {
                // Decodes the bytes into a bitmap and wraps it with this activity's resources,
                // giving the drawable shown in the header and used for pinning.
                appIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(app_iconArray, 0, app_iconArray.length));
                backUpIcon = appIcon;
                customIconBackup = appIcon;
            }
            // "#Custom#" shortcuts bring a ready-made intent; the icon package becomes the package
            // of the first activity that resolves it, which the share text uses for its store
            // link. If nothing resolves, the icon package stays as parsed.
            if (str_featureAction.equals("#Custom#")) {
                intent = bundle.getParcelable("EXTRA_INTENT");
                if (intent != null) {
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> lresolveInfo = pm.queryIntentActivities(intent, 0);
                    if (lresolveInfo.size() != 0) {
                        shortcutModel.setShortcutIconPackage(lresolveInfo.get(0).activityInfo.packageName);
                    }
                }

            } else {
                // Other features build their intent through IntentHelper; below KitKat intent
                // stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = IntentHelper.get_App_Intent(shortcutModel, thisActivity, my_backupIntent);
                }
            }

        }
    }

    /**
     * Registers every click handler; none of them runs before onCreate has finished the setup
     * above.
     */
    private void clickPart() {
        shortcut_app_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favovuriteFeature();
            }
        });
        creationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the text shown in the package/activity row in AppHelper.ct_nm before the
                // shortcut is recorded and created.
                AppHelper.ct_nm=tv_app_Package.getText().toString();
                // Any earlier marker is dropped first, so the label is always "<name>_###_his".
                shortcutModel.setShortcutNameLabel(shortcutModel.getShortcutNameLabel().split("_###_")[0]+"_###_his");
                // History is written first with the "_his" label; sethistory also clears the
                // widget flag that createshortcutFeature then checks.
                sethistory();
                createshortcutFeature();
            }
        });
        lay_try_App.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppFeature();
            }
        });
        lay_appLableName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_AppLabel_Dailog();
            }
        });

        rl_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current icon to AppHelper.currentIcon; is_back is still false here, so
                // BackScreen opens the icon picker rather than finishing.
                AppHelper.currentIcon=appIcon;
                BackScreen();
            }
        });
        img_app_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name=APP_INFO;
                ConformDialog();
            }
        });
        img_open_play_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name=OPEN_PLAY_STORE;
                ConformDialog();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text mixes two sources: name and component from the component fields,
                // while the store link uses the icon package set in setUpData.
                Intent share_intent = new Intent(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT, "App Name : "+shortcutModel.getShortcutNameAppName() + "\nPackage Name : "+shortcutModel.getShortcutIntentComponentPackage() +"\nActivity Name : "+shortcutModel.getShortcutIntentComponentActivity()+"\n\nPlay Store : https://play.google.com/store/apps/details?id="+shortcutModel.getShortcutIconPackage());
                startActivity(Intent.createChooser(share_intent, "Select app"));
            }
        });

    }

    /**
     * Builds the confirm dialog from the dialog_rate layout; an action_name matching neither
     * constant leaves the title and message empty, and Continue then only dismisses.
     */
    private void ConformDialog() {
        final Dialog conform_dialog = new Dialog(ShortcutCreationActivity.this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button conform_Yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_Cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_Title = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_SubTitle = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        String Title="" ,Text="";

        if (action_name.equalsIgnoreCase(APP_INFO)){
            Title="Application Info";
            Text="This function will redirect you to device's Application Info screen.\nDo you want to continue?";
        }else if (action_name.equalsIgnoreCase(OPEN_PLAY_STORE)){
            Title="Open Play Store";
            Text="This function will open app into Google Play Store.\nDo you want to continue?";
        }

        txt_Title.setText(Title);
        txt_SubTitle.setText(Text);
        conform_Yes.setText("Continue");
        conform_Cancel.setText("Cancel");
        conform_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                if (action_name.equalsIgnoreCase(APP_INFO)){
                    // Opens the system details screen for the component package through a
                    // "package:" URI.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + shortcutModel.getShortcutIntentComponentPackage()));
                    startActivity(intent);
                }
                else if (action_name.equalsIgnoreCase(OPEN_PLAY_STORE)){
                    // With no component package nothing is launched; otherwise the https store
                    // link is tried first and the market: scheme is used only when no activity
                    // handles it.
                    if (shortcutModel.getShortcutIntentComponentPackage() != null) {
                        final String appPackageName = shortcutModel.getShortcutIntentComponentPackage();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }
                    }
                }
                // Sets EUGeneralHelper.is_show_open_ad to false before dismissing on Continue;
                // BackScreen sets it back to true when the user leaves this screen.
                EUGeneralHelper.is_show_open_ad=false;
                conform_dialog.dismiss();
            }
        });
        conform_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Rebuilds the intent from the current model on each tap instead of reusing the intent field;
     * below KitKat the tap does nothing, and any exception from building or starting lands in the
     * catch.
     */
    private void openAppFeature() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                startActivity(IntentHelper.get_App_Intent(shortcutModel, thisActivity, my_backupIntent));
            }

        } catch (Exception e) {
            // After a failure, the message depends on the intent built at startup: no app when
            // nothing resolves it, otherwise the activity could not be opened.
            if (intent == null) {
                Toast.makeText(thisActivity, "Unable to open this activity", Toast.LENGTH_LONG).show();
            } else {
                // A non-empty resolve list means an app exists but the launch itself failed.
                List<ResolveInfo> lresolveInfo = getPackageManager().queryIntentActivities(intent, 0);
                if (lresolveInfo.size() == 0) {
                    Toast.makeText(thisActivity, "No app to open this shortcut!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(thisActivity, "Unable to open this activity", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Mutates the shared model, so a later favourite toggle or pin sees the same cleared flags.
     */
    private void sethistory(){
        // The widget and component flags are cleared, as in the stored rows.
        shortcutModel.setShortcutFeatureWidget(false);
        shortcutModel.setShortcutIntentComponentPresent(false);

        // Every Create records the shortcut; addShortcutToDatabase replaces a matching row, which
        // moves it to the top. History and favourites share one table and differ only by the
        // label suffix.
        databaseHelper.addShortcutToDatabase("DATABASE_FAVOURITES_TABLE", shortcutModel, Custom_ImageHelper.getAppIconForDatabase(appIcon, app_iconArray));
    }

    private void createshortcutFeature() {
        // On the Create path this check always passes, because sethistory has just cleared the
        // widget flag; addShortcut runs in either case with the same intent.
        if (!shortcutModel.getShortcutFeatureWidget()) {
            Shortcut_Maker shortcut_maker = new Shortcut_Maker(intent, shortcutModel, thisActivity, appIcon);
            shortcut_maker.call_ShortCutMaker();
        }
        addShortcut(intent);
    }

    /**
     * Installs a launcher shortcut for the given intent; a null intent only shows the alert
     * dialog.
     */
    private void addShortcut(Intent intent) {
        if (intent == null) {
            ShowNotSupportedDialog("Alert","This App Didn't Support Shortcut Feature !");
            return;
        }
        // The "duplicate" extra is set on the target intent itself as well as on the broadcast
        // below.
        intent.putExtra("duplicate", false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O the legacy launcher broadcast carries the target intent, the current
            // label and the icon rendered to a bitmap.
            Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutModel.getShortcutNameLabel());
            addIntent.putExtra("duplicate", false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    Custom_ImageHelper.drawableToBitmap(appIcon));
            context.sendBroadcast(addIntent);
            System.out.println("added_to_homescreen");

        } else {
            // From Android O the pin API is used; onInstallShortcutClick picks the intent action
            // by feature.
            onInstallShortcutClick(intent);
            System.out.println("failed_to_add");


        }

    }
    /**
     * Only the "Contacts" feature changes the intent action; every other feature pins the intent
     * unchanged.
     */
    public void onInstallShortcutClick(Intent intent) {
        String featureName = shortcutModel.getShortcutFeatureName();
        if (featureName.equals("Contacts")) {

            set_call_act(intent);

        }
        else {
            set_int_act(intent);
        }

    }
    /**
     * Sets ACTION_DIAL on the passed intent in place, so the activity's intent field carries that
     * action afterwards too.
     */
    public void set_call_act(Intent intent){
        String label=shortcutModel.getShortcutNameLabel();
        String[] labelParts = label.split("_###_");
        intent.setAction(Intent.ACTION_DIAL);
        final String shortcutIconPackageName = shortcutModel.getShortcutIconPackage();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), Custom_ImageHelper.drawableToBitmap(appIcon));
        Bitmap icon = drawable.getBitmap();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {

            // Each request gets a fresh id, so repeated pins never reuse an id; for example
            // package "com.example" at 12345 ms gives "idcom.example12345", and a null package
            // yields "idnull12345".
            long time = System.currentTimeMillis();
            String id = "id" + shortcutIconPackageName + time;
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(this, id)
                            .setShortLabel(""+labelParts[0])

                            .setIcon(IconCompat.createWithBitmap(icon))
                            .setIntent(intent)
                            .build();


            // No callback intent is passed, so this activity learns nothing about whether the user
            // accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo, null);
        } else {
            // Without pin support the request is dropped and only a toast is shown.
            Toast.makeText(this, "shortcut not supported",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same pin request as set_call_act, but the intent is used as built, with its action
     * untouched.
     */
    public void set_int_act(Intent intent){

        String label=shortcutModel.getShortcutNameLabel();
        String[] labelParts = label.split("_###_");
        final String shortcutIconPackageName = shortcutModel.getShortcutIconPackage();

        BitmapDrawable drawable = new BitmapDrawable(getResources(), Custom_ImageHelper.drawableToBitmap(appIcon));
        Bitmap icon = drawable.getBitmap();

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {

            long time = System.currentTimeMillis();
            String id = "id" + shortcutIconPackageName + time;
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(this, id)
                            .setShortLabel(""+labelParts[0])

                            .setIcon(IconCompat.createWithBitmap(icon))
                            .setIntent(intent)
                            .build();
            ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo, null);
        } else {
            Toast.makeText(this, "shortcut not supported",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles the favourite row for the current label; for example "Maps_###_his" becomes
     * "Maps_###_fav". Unlike setUpValue it changes the shared model, so the label keeps the "_fav"
     * suffix until it is next changed.
     */
    private void favovuriteFeature() {
        shortcutModel.setShortcutNameLabel(shortcutModel.getShortcutNameLabel().split("_###_")[0]+"_###_fav");

        // Flags are cleared so the lookup key matches the one setUpValue uses and the rows stored
        // earlier.
        shortcutModel.setShortcutFeatureWidget(false);
        shortcutModel.setShortcutIntentComponentPresent(false);

        // A present row is deleted and the star unpressed; otherwise the row is added with the
        // icon bytes and the star pressed.
        if (databaseHelper.isAlreadyPresent("DATABASE_FAVOURITES_TABLE", shortcutModel, app_iconArray)) {
            shortcut_app_fav.setImageResource(R.drawable.favourite_unpressed1);
            databaseHelper.deleteShortcut("DATABASE_FAVOURITES_TABLE", shortcutModel);
            Toast.makeText(context, "Removed from favorites", Toast.LENGTH_SHORT).show();
        } else {
            shortcut_app_fav.setImageResource(R.drawable.favourite_pressed1);
            databaseHelper.addShortcutToDatabase("DATABASE_FAVOURITES_TABLE", shortcutModel, Custom_ImageHelper.getAppIconForDatabase(appIcon, app_iconArray));
            Toast.makeText(context, "Added to favorites", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kept as a field so the dialog's button handlers can dismiss it.
     */
    private Dialog dialog;

    /**
     * Rename dialog that cannot be dismissed by back or outside touch; only its two buttons close
     * it.
     */
    private void open_AppLabel_Dailog() {
        dialog = new Dialog(ShortcutCreationActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lay_app_label);
        dialog.setCancelable(false);
        final ImageView imgHide = (ImageView) dialog.findViewById ( R.id.imgHide ) ;
        final EditText editText = dialog.findViewById(R.id.ed_text);
        RelativeLayout btnYes = dialog.findViewById(R.id.btnYes);
        RelativeLayout cancel = dialog.findViewById(R.id.cancel);

        editText.setEnabled ( true ) ;
        // a no-break space as label means the shortcut name is hidden
        if (shortcutModel.getShortcutNameLabel().equals("\u00a0")){
            imgHide.setImageResource(R.drawable.check);
            imgHide.setTag("check");
            editText.setEnabled ( false ) ;
            // While the name is hidden the field shows the app name, disabled, so the no-break
            // space is never edited directly.
            editText.setText(shortcutModel.getShortcutNameAppName());
        }
        else {
            imgHide.setImageResource(R.drawable.uncheck);
            editText.setEnabled ( true ) ;
            editText.setText(shortcutModel.getShortcutNameLabel().split("_###_")[0]);
        }
        // Puts the cursor after the last character of the prefilled text.
        editText.setSelection(editText.length());

        imgHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog state lives in the view tag, "check" or "uncheck", which starts from the
                // tag set in lay_app_label, or "check" when the name is already hidden.
                if(view.getTag().equals("uncheck")) {
                    // Checking "hide" disables the field but keeps whatever text it holds.
                    view.setTag("check");
                    imgHide.setImageResource(R.drawable.check);
                    editText.setEnabled ( false ) ;
                } else {
                    view.setTag("uncheck");
                    // Unchecking resets the text to the app name, discarding any earlier typed
                    // label.
                    editText.setText(shortcutModel.getShortcutNameAppName());
                    imgHide.setImageResource(R.drawable.uncheck);
                    editText.setEnabled ( true ) ;
                    editText.setSelection(editText.length());
                }
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field is rejected even when hide is checked, though the hidden path
                // does not use the text.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "Enter App Label Name",Toast.LENGTH_SHORT).show();
                } else {
                    if(imgHide.getTag().equals("check")) {
                        tv_ShortcutName.setText("\u00a0");
                        tv_AppLabel.setText(R.string.rename_shortcut_hidden);
                        // The no-break space is the stored marker for a hidden name; findIds and
                        // this dialog both test for it.
                        shortcutModel.setShortcutNameLabel("\u00a0");
                        dialog.dismiss();
                    } else
                    if(!editText.getText().toString().equals("")) {
                        tv_ShortcutName.setText(editText.getText());
                        tv_AppLabel.setText(editText.getText().toString());
                        // The typed text replaces the whole label, so any "_###_" suffix is gone
                        // until the next favourite or Create click adds one.
                        shortcutModel.setShortcutNameLabel(editText.getText().toString());
                        dialog.dismiss();
                    }
                    else {
                        Toast.makeText(context, "Enter App Label Name",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cancel.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the model and the views as they were.
                dialog.cancel();
            }
        } );



        dialog.show();
    }
    /**
     * Shows an alert from the dialog_confirm layout; the OK button is hidden, so the cancel button
     * or a touch outside are the ways to close it.
     */
    public void ShowNotSupportedDialog(String title, String discription){
        Dialog dialogue=new Dialog(ShortcutCreationActivity.this);
        dialogue.getWindow ().requestFeature(Window.FEATURE_NO_TITLE);
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater=getLayoutInflater();
        View displayView=layoutInflater.inflate(R.layout.dialog_confirm, null);
        dialogue.setContentView(displayView);

        RelativeLayout btnOK,btnCancel;
        btnOK = (RelativeLayout)displayView. findViewById(R.id.button_Yes);
        btnCancel = (RelativeLayout)displayView. findViewById(R.id.button_no);
        TextView ttTitle = displayView. findViewById(R.id.alertTitle);
        TextView ttDesc = displayView. findViewById(R.id.alertInfo);
        ttTitle.setText( title);
        ttDesc.setText(discription);

        btnOK.setVisibility(View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogue.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teslacoilsw.launcher"))));


            }
        });
        dialogue.setCanceledOnTouchOutside(true);
        dialogue.show();
    }

    ShortcutModel shortcutModel;
    /**
     * Adjusts views per feature: app-like features show "package" and "activity" on two lines,
     * "Quick Settings" hides the activity row, "#Custom#" also hides the favourite star, and any
     * other feature leaves the views as findIds set them.
     */
    private void CreateIntentForExtras() {
        switch (str_featureAction) {
            case "Apps":
            case "User Requested":
            case "Activities":
                tv_app_Package.setText(shortcutModel.getShortcutIntentComponentPackage()+"\n"+shortcutModel.getShortcutIntentComponentActivity());
                break;
            case "Google Assistant":
                break;
            case "Intent":
                break;
            case "Quick Settings":
                lay_Activity.setVisibility(View.GONE);
                break;
            case "#Custom#":
                lay_Activity.setVisibility(View.GONE);
                shortcut_app_fav.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch for every feature, giving openAppFeature the startup intent, which
        // may be null.
        my_backupIntent = intent;
    }

    /**
     * Shows the title string taken from the "Title" extra, or the initial single space when there
     * were no extras.
     */
    private void setSize() {
        tv_Text.setText(tvtitle);
    }

    NestedScrollView nestedScrollView;



    /**
     * Binds the views and fills them from the model, so it must run after setUpData.
     */
    private void findIds() {
        rl_icon = findViewById(R.id.rl_icon);
        img_open_play_store = findViewById(R.id.share1);
        img_share = findViewById(R.id.share2);
        img_app_info = findViewById(R.id.info);
        tv_Text = findViewById(R.id.title_txt);

        shortcut_app_fav = findViewById(R.id.shortcut_fav);
        shortcut_app_image = findViewById(R.id.shortcut_image);
        nestedScrollView = findViewById(R.id.scrollView);
        creationBtn = findViewById(R.id.fab);

        tv_ShortcutName = findViewById(R.id.shortcut_text);

        lay_try_App = findViewById(R.id.rl_launch);
        lay_appLableName = findViewById(R.id.rl_name);
        tv_AppLabel = findViewById(R.id.shortcut_name);
        lay_Activity = findViewById(R.id.rl_activity);
        tv_app_Package = findViewById(R.id.shortcut_activity_info);

        String label=shortcutModel.getShortcutNameLabel();
        String shownLabel;

        if (label.equals("\u00a0")){
            shownLabel=getString(R.string.rename_shortcut_hidden) ;
        }
        else {
            shownLabel=label;
        }
        tv_ShortcutName.setText(shortcutModel.getShortcutNameLabel());
        tv_AppLabel.setText(shownLabel);
        // Provisional text; CreateIntentForExtras replaces it with package and activity for
        // app-like features.
        tv_app_Package.setText(shortcutModel.getShortcutIntentComponentActivity());

        shortcut_app_image.setImageDrawable(appIcon);


        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }

        });

        if (databaseHelper.isAlreadyPresent("DATABASE_FAVOURITES_TABLE", shortcutModel, app_iconArray)) {
            shortcut_app_fav.setImageResource(R.drawable.ic_launcher_background);
        }
    }
    /**
     * Loads the banner on every resume, not just on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    public void onDestroy() {
        // Closes the database helper created in setUpData, which also backs databaseHelper.
        super.onDestroy();
        fav_database.close();
    }

    @Override
    public void onBackPressed() {
        // Setting the flag first makes BackScreen finish the screen instead of opening the icon
        // picker.
        is_back = true;
        BackScreen();    }

    /**
     * With is_back true it re-enables the open-ad flag and closes with no transition; otherwise it
     * sends the model and the icon bytes to CustomIconActivity under request code 102.
     */
    private void BackScreen() {
        if (is_back){
            EUGeneralHelper.is_show_open_ad=true;
            finish();
            overridePendingTransition(0,0);
        }else {
            Intent intent = new Intent(thisActivity, CustomIconActivity.class);
            intent.putExtra("Shortcut", shortcutModel.getShortcutObject());
            intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(appIcon));
            startActivityForResult(intent,102);
        }
    }

    /**
     * Only delegates to LoadBannerAd.
     */
    private void AdMobConsent() {
        LoadBannerAd();
    }
    private void LoadBannerAd() {
        // Places the banner into the ad_layout container of the current layout.
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this,adLayout);
    }
}
