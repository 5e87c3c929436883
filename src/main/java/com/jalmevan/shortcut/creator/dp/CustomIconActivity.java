/*
 * Lets the user choose, size and shape a shortcut icon, then hands it back to the calling screen.
 * onCreate binds the views, registers the pick and crop launchers and reads the incoming icon and
 * shortcut in getData. It then builds the icon-pack lists in setupData, after setAdapters has
 * created their adapters. The package-icon button, the crop result and the onActivityResult
 * branches write the chosen drawable to the static appIcon and to AppHelper.currentIcon. Done
 * scales appIcon to the seek-bar size and pushes it into static fields and image views of other
 * activities before finishing, while a tap in the icon list returns that entry's bytes through
 * setResult instead.
 */
package com.jalmevan.shortcut.creator.dp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Packs_Icon_Manager;
import com.jalmevan.shortcut.creator.dp.adapter.Base_Item_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lets the user choose a shortcut icon from the target app's own icon, an installed icon pack, or
 * a gallery image cropped with UCrop, then set its size and shape. The result goes back through
 * static fields of the calling screens and AppHelper.currentIcon, or through setResult when an icon-pack
 * entry is tapped.
 */
public class CustomIconActivity extends AppCompatActivity
{
    /**
     * Fallback icon used by the icon_pack_rel click when str_featureAction is neither Apps nor
     * Activities. The crop result and each onActivityResult branch reset it to
     * AppHelper.currentIcon.
     */
    Drawable drawable;
    /**
     * appIcon is public and static, so it outlives this activity and any class can read it. The
     * lint suppression covers keeping a Drawable in a static field. getData, the click handlers,
     * each result callback and Done all overwrite it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Drawable appIcon;
    TextView icon_pack_txt, gallery_txt, seek_val_tv;
    ImageView done_btn, btnRectangle, btnCircle, btnStar, btnTriangle, btnHexagon, btnMessaging, btnDiamond, btnHeart;
    RelativeLayout icon_pack_rel, gallery_rel;
    SeekBar seekBar;
    ShapeImageView app_icon;

    /**
     * Created empty in onCreate, so the name, icon type and size shown at start come from
     * ShortcutModel's no-argument constructor, not from the intent extras.
     */
    ShortcutModel shortcutModel;
    /**
     * Only assigned in getData, and only when the intent has extras. setupData and the
     * Apps/Activities branch of the icon_pack_rel click both call its package getter, so they
     * depend on those extras being present.
     */
    public ShortcutModel shortcutObject;
    byte[] app_iconArray;
    /**
     * Both lists start with the System Icons entry added first in setupData. iconAdapter relies on
     * that when it treats position 0 as ICON_DEFAULT.
     */
    public ArrayList<ShortcutModel> objectIconPacks = new ArrayList<>();
    public ArrayList<ShortcutModel> objectIcons = new ArrayList<>();
    Context mContext;
    private RecyclerView rv_System_Icons;
    private Base_Item_Adapter iconPackAdapter;
    private Base_Item_Adapter iconAdapter;

    /**
     * Nothing in this class reassigns str_featureAction, so it stays "Apps" and the icon_pack_rel
     * click takes its package-icon branch. str_backupIconType is overwritten in onCreate with the
     * model's icon type.
     */
    String str_backupIconType = "ICON_DEFAULT", str_featureAction = "Apps";
    /**
     * The gallery flow chains the two launchers: the pick result's URI goes to startCrop, which
     * launches cropImageLauncher with UCrop's intent.
     */
    private ActivityResultLauncher<Intent> pickImageLauncher;
    private ActivityResultLauncher<Intent> cropImageLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_icon);
        EUGeneralHelper.is_show_open_ad = true;

        mContext = this;

        // Both fields start from the shared AppHelper.currentIcon. getData later may replace appIcon with
        // the icon passed in the extras, while drawable and the preview keep the shared one.
        drawable = AppHelper.currentIcon;
        appIcon = AppHelper.currentIcon;
        shortcutModel = new ShortcutModel();
        app_icon = findViewById(R.id.app_icon);
        seek_val_tv = findViewById(R.id.alertCustom);
        seekBar = findViewById(R.id.seekbar_size);

        btnRectangle = findViewById(R.id.btnRectangle);
        btnCircle = findViewById(R.id.btnCircle);
        btnStar = findViewById(R.id.btnStar);
        btnTriangle = findViewById(R.id.btnTriangle);
        btnHexagon = findViewById(R.id.btnHexagon);
        btnMessaging = findViewById(R.id.btnMessaging);
        btnDiamond = findViewById(R.id.btnDiamond);
        btnHeart = findViewById(R.id.btnHeart);

        icon_pack_rel = findViewById(R.id.icon_pack_rel);
        gallery_rel = findViewById(R.id.gallery_rel);
        icon_pack_txt = findViewById(R.id.icon_pack_txt);
        gallery_txt = findViewById(R.id.gallery_txt);
        done_btn = findViewById(R.id.button_done);

        TextView app_name = findViewById(R.id.app_name);
        // The label comes from the freshly built empty model, not from shortcutObject.
        app_name.setText(shortcutModel.getShortcutNameLabel());

        str_backupIconType = shortcutModel.getShortcutIconType();

        app_icon.setImageDrawable(drawable);
        seek_val_tv.setText(("Icon Size (") + shortcutModel.getShortcutIconSize() + ("%)"));
        // The seek-bar listener is attached only further down, so this setProgress updates the bar
        // without resizing the preview.
        seekBar.setProgress(shortcutModel.getShortcutIconSize());

        // The "check"/"uncheck" tags mirror which source button is highlighted. ICON_DEFAULT
        // highlights icon_pack_rel, ICON_IMAGE highlights gallery_rel, ICON_PACK highlights
        // neither, and any other value falls back to the default look.
        if(shortcutModel.getShortcutIconType() == "ICON_DEFAULT")
        {
            icon_pack_rel.setBackgroundResource(R.drawable.blue_bg);
            gallery_rel.setBackgroundResource(R.drawable.white_background);
            icon_pack_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.white));
            gallery_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.black));
            icon_pack_rel.setTag(("check"));
            gallery_rel.setTag(("uncheck"));
        }
        else if(shortcutModel.getShortcutIconType() == "ICON_PACK")
        {
            icon_pack_rel.setBackgroundResource(R.drawable.white_background);
            gallery_rel.setBackgroundResource(R.drawable.white_background);
            icon_pack_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.black));
            gallery_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.black));
            icon_pack_rel.setTag(("uncheck"));
            gallery_rel.setTag(("uncheck"));
        }
        else if(shortcutModel.getShortcutIconType() == "ICON_IMAGE")
        {
            icon_pack_rel.setBackgroundResource(R.drawable.white_background);
            gallery_rel.setBackgroundResource(R.drawable.blue_bg);
            icon_pack_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.black));
            gallery_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.white));
            icon_pack_rel.setTag(("uncheck"));
            gallery_rel.setTag(("check"));
        }
        else
        {
            icon_pack_rel.setBackgroundResource(R.drawable.blue_bg);
            gallery_rel.setBackgroundResource(R.drawable.white_background);
            icon_pack_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.white));
            gallery_txt.setTextColor(ContextCompat.getColor(CustomIconActivity.this, R.color.black));
            icon_pack_rel.setTag(("check"));
            gallery_rel.setTag(("uncheck"));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progressValue, boolean fromUser)
            {

                int sizeDp = Math.max(progressValue , 1);  // At least 1dp
                // The progress, labelled as a percent, is used directly as a dp size. Progress 48
                // on a display density of 2.0 gives 96 px for both width and height, and progress
                // 0 becomes 1 dp, so the preview never collapses to nothing.
                int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
                seek_val_tv.setText(("Icon Size (") + progressValue + ("%)"));

                // The view's own LayoutParams are changed and then set back, because
                // setLayoutParams is what asks the view to lay out again at the new size.
                ViewGroup.LayoutParams lp = app_icon.getLayoutParams();
                lp.width = sizePx;
                lp.height = sizePx;

                app_icon.setLayoutParams(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        icon_pack_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (str_featureAction.equals("Apps") || str_featureAction.equals("Activities"))
                {
                    try
                    {
                        // Fetches the launcher icon of the shortcut's target package. If that
                        // package isn't installed, the exception is only logged, and appIcon and
                        // AppHelper.currentIcon keep their previous values.
                        appIcon = getPackageManager().getApplicationIcon(shortcutObject.getShortcutIntentComponentPackage());
                        AppHelper.currentIcon = appIcon;
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    appIcon = drawable;
                    AppHelper.currentIcon = appIcon;
                }
                shortcutModel.setShortcutIconPackage(shortcutModel.getShortcutIntentComponentPackage());
                app_iconArray = Custom_ImageHelper.getIconByteArray(null, appIcon);
                // Only the model's icon type changes here. The highlight and tags of the two
                // source buttons stay as onCreate set them.
                shortcutModel.setShortcutIconType("ICON_DEFAULT");
                // The creation screen's preview, when that screen has opened, changes right away,
                // before Done is pressed.
                if (ShortcutCreationActivity.shortcut_app_image != null)
                    ShortcutCreationActivity.shortcut_app_image.setImageDrawable(appIcon);
            }
        });



        gallery_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ACTION_PICK on the external images collection returns a content URI in the
                // result intent, which pickImageLauncher's callback hands to startCrop.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickImageLauncher.launch(intent);
            }
        });

        done_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Flags are tested in this order, so is_communication wins if several are set.
                // Every branch stores the seek bar size, passes appIcon through getReducedDrawable
                // and publishes it to ShortcutCreationActivity.appIcon and AppHelper.currentIcon. Only the
                // preview view that is updated differs.
                if (AppHelper.is_communication)
                {
                    // Get the size set in the activity
                    shortcutModel.setShortcutIconSize(seekBar.getProgress());

                    // Reduce the drawable size before passing it back
                    appIcon = Custom_ImageHelper.getReducedDrawable(mContext, appIcon, shortcutModel.getShortcutIconSize());

                    ShortcutCreationActivity.appIcon = appIcon;
                    AppHelper.currentIcon = appIcon;

                    // Update the ImageView in ComShortcutCreationActivity
                    ComShortcutCreationActivity.shortcut_image.setImageDrawable(appIcon);

                    // finish runs after the other screen's static view has been updated, so that
                    // screen already shows the new icon when it returns to the front.
                    finish();
                }
                else if (AppHelper.is_requestList)
                {
                    // Get the size set in the activity
                    shortcutModel.setShortcutIconSize(seekBar.getProgress());

                    // Reduce the drawable size before passing it back
                    appIcon = Custom_ImageHelper.getReducedDrawable(mContext, appIcon, shortcutModel.getShortcutIconSize());

                    ShortcutCreationActivity.appIcon = appIcon;
                    AppHelper.currentIcon = appIcon;

                    // Update the ImageView in ShortcutPreviewActivity
                    ShortcutPreviewActivity.shortcut_image.setImageDrawable(appIcon);

                    // Same steps as the communication branch. Only the preview that receives the
                    // icon differs.
                    finish();
                }
                else if (AppHelper.is_inApp)
                {
                    // Get the size set in the activity
                    shortcutModel.setShortcutIconSize(seekBar.getProgress());

                    // Reduce the drawable size before passing it back
                    appIcon = Custom_ImageHelper.getReducedDrawable(mContext, appIcon, shortcutModel.getShortcutIconSize());

                    ShortcutCreationActivity.appIcon = appIcon;
                    AppHelper.currentIcon = appIcon;

                    // Update the ImageView in ShortcutPreviewActivity
                    ShortcutPreviewActivity.shortcut_image.setImageDrawable(appIcon);

                    finish();
                }
                else
                {
                    // Get the size set in the activity
                    shortcutModel.setShortcutIconSize(seekBar.getProgress());

                    // Reduce the drawable size before passing it back
                    appIcon = Custom_ImageHelper.getReducedDrawable(mContext, appIcon, shortcutModel.getShortcutIconSize());

                    ShortcutCreationActivity.appIcon = appIcon;
                    AppHelper.currentIcon = appIcon;

                    // This default branch needs ShortcutCreationActivity.shortcut_app_image to be
                    // set, because it is used here without the null check that the icon_pack_rel
                    // click makes.
                    ShortcutCreationActivity.shortcut_app_image.setImageDrawable(appIcon);

                    finish();
                }

            }
        });


        // Register the pickImageLauncher
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Both launchers are registered during onCreate, because the activity-result
                    // API needs registration before the activity is started. The click listeners
                    // above only reach the launchers after onCreate has returned. The pick
                    // callback does nothing when the user backs out or no URI comes back.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri sourceUri = result.getData().getData();
                        if (sourceUri != null) {
                            startCrop(sourceUri);
                        }
                    }
                }
        );

        // Register the cropImageLauncher
        cropImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        // The preview shows the cropped file directly. If decoding throws
                        // IOException, appIcon keeps its old value and that old value is still
                        // published to AppHelper.currentIcon.
                        Uri resultUri = UCrop.getOutput(result.getData());
                        if (resultUri != null) {
                            // The preview loads the cropped file from its URI on its own, so it
                            // updates even if the decode below fails.
                            app_icon.setImageURI(resultUri);
                            try {
                                appIcon = new BitmapDrawable(getResources(), getBitmapFromUri(resultUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppHelper.currentIcon = appIcon;
                            drawable = AppHelper.currentIcon;
                        }
                    }
                }
        );

        // getData must run before setupData: setupData reads shortcutObject and builds the System
        // Icons entries from appIcon, which getData may have replaced with the icon from the
        // extras.
        getData();

        rv_System_Icons = findViewById(R.id.rv_list_icon_packs);
        rv_System_Icons.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The adapters are created before setupData fills their lists, because setupData ends by
        // calling notifyDataSetChanged on both of them.
        setAdapters();

        try
        {
            // If setupData throws, its closing notifyDataSetChanged calls are skipped, and any
            // entries already added stay in the lists.
            setupData();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }

        // Shape ids 0 through 7 go to ShapeImageView.setShapeType and change only how the preview
        // app_icon is drawn.
        btnRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(0); // Set to Rectangle
            }
        });

        btnCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(1); // Set to Circle
            }
        });

        btnTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(2); // Set to Triangle
            }
        });

        btnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(3); // Set to Star
            }
        });

        btnHexagon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(4); // Set to Hexagon
            }
        });

        btnMessaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(5); // Set to Messaging
            }
        });

        btnDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(6); // Set to Diamond
            }
        });

        btnHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_icon.setShapeType(7); // Set to Heart
            }
        });


    }

    /**
     * Wraps the bitmap with the given context's Resources, so the drawable is scaled for that
     * display's density.
     */
    public Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private void setupData() throws XmlPullParserException
    {
        // Both lists open with a System Icons entry for this app's own package. getPackageIcon
        // also receives appIcon, which at this point is the extras' icon whenever getData found
        // extras.
        objectIconPacks.add(new ShortcutModel("System Icons", getPackageName(), Custom_ImageHelper.getPackageIcon(CustomIconActivity.this, getPackageName(), appIcon)));
        objectIcons.add(new ShortcutModel("System Icons", getPackageName(), Custom_ImageHelper.getPackageIcon(CustomIconActivity.this, getPackageName(), appIcon)));


        Packs_Icon_Manager iconPackHelper = new Packs_Icon_Manager();
        HashMap<String, Packs_Icon_Manager.IconPack> iconPacks = iconPackHelper.getAvailableIconPacks(true, CustomIconActivity.this);


        // HashMap key order is unspecified, so the order of packs in the list can differ between
        // runs.
        for (String str_packageName : iconPacks.keySet())
        {

            String str_iconPackName = null;
            try
            {
                str_iconPackName = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(str_packageName, 0)).toString();
                // Appends the suffix only when it is missing: "Minimal" becomes "Minimal Icon
                // Pack", while "Minimal Icon Pack" stays as it is.
                if(!str_iconPackName.contains("Icon Pack"))
                {
                    str_iconPackName = str_iconPackName+" Icon Pack";
                }
                objectIconPacks.add(new ShortcutModel(str_iconPackName, str_packageName, getPackageManager().getApplicationIcon(str_packageName)));
                Drawable drawable = null;
                // The pack's icon for the target package is looked up only on API 19 and above.
                // When it isn't looked up, or the pack has none, the pack shows in objectIconPacks
                // but not in objectIcons, so the two lists can differ in length and index.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    Packs_Icon_Manager.IconPack iconPack = iconPacks.get(str_packageName);
                    drawable = iconPack.getDrawableIconForPackage(shortcutObject.getShortcutIntentComponentPackage(), null, CustomIconActivity.this);
                }
                if (drawable != null)
                {
                    objectIcons.add(new ShortcutModel(str_iconPackName, str_packageName, drawable));
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        iconPackAdapter.notifyDataSetChanged();
        iconAdapter.notifyDataSetChanged();

    }
    private void startCrop(Uri sourceUri) {
        // A random UUID file name in the cache directory gives each crop its own output file, so a
        // second crop doesn't overwrite the first one's result.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg"));

        // These options are created but not passed to UCrop
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(80);

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);

        // The intent opens UCrop's crop screen. Its result carries the output URI that
        // cropImageLauncher's callback reads with UCrop.getOutput.
        Intent uCropIntent = uCrop.getIntent(this);
        cropImageLauncher.launch(uCropIntent);
    }


    private void setAdapters()
    {
        iconPackAdapter = new Base_Item_Adapter(CustomIconActivity.this, 5, R.layout.list_item_icon_packs, objectIconPacks, new Base_Item_Adapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position)
            {
                // Opens IconPackActivity for the tapped pack with request code 103, whose result
                // is decoded in the 103 branch of onActivityResult.
                ShortcutModel objectCurrentIconPack = objectIconPacks.get(position);
                Intent intentShowIconPack = new Intent(CustomIconActivity.this, IconPackActivity.class);
                intentShowIconPack.putExtra("ICON_PACK_NAME", objectCurrentIconPack.getShortcutNameLabel());
                intentShowIconPack.putExtra("ICON_PACK_PACKAGE", objectCurrentIconPack.getShortcutIntentComponentPackage());
                startActivityForResult(intentShowIconPack, 103);
            }

        });
        rv_System_Icons.setAdapter(iconPackAdapter);
        iconPackAdapter.notifyDataSetChanged();


        iconAdapter = new Base_Item_Adapter(CustomIconActivity.this, 3, R.layout.list_item_icon, objectIcons, new Base_Item_Adapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position)
            {
                ShortcutModel objectCurrentIcon = objectIcons.get(position);
                Intent intentResult = new Intent();
                // Position 0 is the System Icons entry added first in setupData, so it is marked
                // ICON_DEFAULT. Every other entry came from an installed pack.
                if(position==0)
                {
                    objectCurrentIcon.setShortcutIconType("ICON_DEFAULT");
                }
                else
                {
                    objectCurrentIcon.setShortcutIconType("ICON_PACK");
                }
                // This path hands back the icon bytes and the shortcut string through setResult.
                // It skips the seek-bar size and the static fields that Done writes.
                intentResult.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(objectCurrentIcon.getApp_Icon()));
                intentResult.putExtra("Shortcut", objectCurrentIcon.getShortcutObject());
                setResult(RESULT_OK, intentResult);
                finish();
            }
        });
        iconAdapter.notifyDataSetChanged();
    }

    private void getData()
    {
        Bundle data = getIntent().getExtras();
        if (data != null)
        {
            // The icon and, from the creation screen, the shortcut (whose package picks the icon-pack
            // icons) are read from the extras. Without extras, appIcon stays as AppHelper.currentIcon.
            shortcutObject = new ShortcutModel(data.getString("Shortcut", shortcutModel.getShortcutObject()));
            byte[] icon = data.getByteArray("EXTRA_ICON");
            appIcon = Custom_ImageHelper.getDrawableFromByteArray(this, icon);

        }
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);


        if ((resultCode == Activity.RESULT_OK) && (data != null))
        {
            // Gallery result: appIcon is decoded from the URI and shown. The bitmap is then
            // re-encoded through a byte array for the preview, while AppHelper.currentIcon receives
            // appIcon rather than the re-encoded copy.
            if (reqCode == 101)
            {
                Uri uriSelectedImage = data.getData();

                try {
                    appIcon = new BitmapDrawable(getResources(), getBitmapFromUri(uriSelectedImage));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                app_icon.setImageDrawable(appIcon);

                // Declare bitmap variable
                Bitmap bitmap = null;
                try {
                    // Load the Bitmap from the Uri
                    bitmap = getBitmapFromUri(uriSelectedImage);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                String stringPath = uriSelectedImage.toString();
                if (!TextUtils.isEmpty(stringPath))
                {
                    // Convert the Bitmap to a byte array
                    byte[] iconByteArray = Custom_ImageHelper.getIconArrayFromBitmap(bitmap);

                    // Create a Drawable from the byte array
                    Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length));

                    // The model is marked ICON_IMAGE only inside this block. The preview shows the
                    // re-encoded copy, while AppHelper.currentIcon and drawable get appIcon.
                    shortcutModel.setShortcutIconType("ICON_IMAGE");
                    app_icon.setImageDrawable(drawable);
                    AppHelper.currentIcon = appIcon;
                    this.drawable = AppHelper.currentIcon;
                }

            }
            else if (reqCode == 102)
            {
                // Icon returned as EXTRA_ICON bytes, which are decoded, marked ICON_PACK and
                // published to AppHelper.currentIcon.
                Resources res = getResources();
                shortcutModel.setShortcutIconType("ICON_PACK");

                Bundle chosenIcon = data.getExtras();
                byte[] iconArray = chosenIcon.getByteArray("EXTRA_ICON");
                Bitmap bmp = BitmapFactory.decodeByteArray(iconArray,0,iconArray.length);
                appIcon = new BitmapDrawable(res, bmp);
                app_icon.setImageDrawable(appIcon);
                AppHelper.currentIcon = appIcon;
                drawable = AppHelper.currentIcon;

            }
        }
        // Request 103 comes from the icon-pack list and is decoded the same way as 102. It
        // additionally needs non-null extras, because getByteArray is called on them.
        if ((resultCode == Activity.RESULT_OK) && (data != null) && (reqCode == 103) && data.getExtras()!=null)
        {
            Resources res = getResources();
            shortcutModel.setShortcutIconType("ICON_PACK");

            Bundle chosenIcon = data.getExtras();
            byte[] iconArray = chosenIcon.getByteArray("EXTRA_ICON");
            Bitmap bmp = BitmapFactory.decodeByteArray(iconArray,0,iconArray.length);
            appIcon = new BitmapDrawable(res, bmp);
            app_icon.setImageDrawable(appIcon);
            AppHelper.currentIcon = appIcon;
            drawable = AppHelper.currentIcon;
        }
    }

    // Utility method to get a Bitmap from a Uri
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the content URI read-only and decodes through its file descriptor, closing the
        // descriptor after decoding. A missing file surfaces as an IOException to the callers,
        // while BitmapFactory returns null rather than throwing for data it can't decode.
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AdMobConsent only calls LoadBannerAd, so the banner is requested again on every resume.
        // That includes each return from the picker, crop and icon-pack screens.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        LoadBannerAd();
    }

    private void LoadBannerAd()
    {
        AdNetworkClass.ShowBannerAd(CustomIconActivity.this,findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity. BackScreen then sets the open-ad flag
        // and passes 0, 0 to overridePendingTransition so the screen closes without an exit
        // animation.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }
}
