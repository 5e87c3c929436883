/*
 * Form screen for building a URI shortcut from a label, a target and an icon. The target can be
 * prefilled from EXTRA_TEXT of the launching intent or of a later intent. An icon picked through
 * ACTION_GET_CONTENT replaces icon_bitmap, which starts as the ic_default drawable. The create
 * button validates the target with ShortcutInstaller.validateUriAction and, when it is VALID, runs
 * UriShortcutCreation with the label, icon_bitmap and target. Each onResume loads the banner and
 * builds an interstitial manager, and the back button closes the screen through that manager's
 * callbacks.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.url.FieldFocusChangeListener;
import com.jalmevan.shortcut.creator.dp.url.ShortcutCreation;
import com.jalmevan.shortcut.creator.dp.url.ShortcutInstaller;
import com.jalmevan.shortcut.creator.dp.url.ToastRunnable;
import com.jalmevan.shortcut.creator.dp.url.UriShortcutCreation;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;

public class WebSiteActivity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, assigned in onCreate, so other
     * classes can reach this screen.
     */
    public static WebSiteActivity web_site_activity;

    EditText mLabelEditText;
    EditText mTargetEditText;
    TextInputLayout mLabelLayout;
    TextInputLayout mTargetLayout;
    RelativeLayout mButtonSelectFileIcon;
    LinearLayout mButtonCreateUriShortcut;

    /**
     * Set through setDialogHandle; onStop dismisses it if it is still showing.
     */
    private Dialog activeDialogHandle;
    Animation push_animation;
    ImageView img_back,shortcut_image;
    /**
     * Bitmap handed to UriShortcutCreation. It starts as the decoded ic_default, is replaced by a
     * successfully decoded picked image, and is reset by clearAllFields.
     */
    Bitmap icon_bitmap;

    LinearLayout btn_clear_all;

    /**
     * Matched in onActivityResult to recognise the icon-picker result among other results.
     */
    private static final int CHOOSE_ICON_FILE_REQUEST_CODE = 38592;
    /**
     * Rebuilt on every onResume, so onBackPressed always uses the manager from the latest resume.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);

        web_site_activity = WebSiteActivity.this;

        push_animation = AnimationUtils.loadAnimation(WebSiteActivity.this, R.anim.button_push);

        EUGeneralHelper.is_show_open_ad = true;

        // Decoding the default up front lets a shortcut be created without picking an icon.
        icon_bitmap = BitmapFactory.decodeResource(WebSiteActivity.this.getResources(), R.drawable.ic_default);

        shortcut_image = findViewById(R.id.shortcut_image);
        shortcut_image.setImageResource(R.drawable.ic_default);

        img_back = findViewById(R.id.img_back);

        mLabelLayout = findViewById(R.id.input_layout_uri_label);
        mTargetLayout = findViewById(R.id.input_layout_uri_target);
        mLabelEditText =  findViewById(R.id.input_urish_label);
        mTargetEditText = findViewById(R.id.input_urish_target);
        mButtonSelectFileIcon = findViewById(R.id.btn_uri_icon);
        mButtonCreateUriShortcut =  findViewById(R.id.btn_uri_creation);

        btn_clear_all = findViewById(R.id.btn_clear_all);

        setButtonListeners();

        // Error text is enabled on both layouts so later setError calls in setErrorState and
        // setAllNormal take effect.
        mLabelLayout.setErrorEnabled(true);
        mTargetLayout.setErrorEnabled(true);

        mLabelEditText.setOnFocusChangeListener(new FieldFocusChangeListener(mLabelLayout, getString(R.string.uri_shortcut_helper_label)));
        mTargetEditText.setOnFocusChangeListener(new FieldFocusChangeListener(mTargetLayout, getString(R.string.uri_shortcut_helper_what_to_open)));

        updateFormBasedOnPrefs();


        // Covers the launch intent. onNewIntent routes later intents delivered to this instance
        // through the same method.
        handleIntent(getIntent());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Only EXTRA_TEXT is read, and the label and icon are left untouched. The cursor is placed at
     * the text length, so a 20-character shared URL puts it at position 20.
     */
    public void handleIntent(Intent intent){
        if (intent != null) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                mTargetEditText.setText(text);
                // move the cursor to the end of the shared text
                mTargetEditText.requestFocus();
                mTargetEditText.setSelection(mTargetEditText.getText().length());
            }
        }
    }

    private void updateFormBasedOnPrefs() {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean("enableAutoLabelCompletion", true)) {
            mLabelEditText.setHint("Enter Shortcut Name");
        } else {
            mLabelEditText.setHint("Enter Shortcut Name");
        }

        if (prefs.getBoolean("enableAutoIconCompletion", true)) {
            shortcut_image.setImageResource(R.drawable.ic_default);
        } else {
            shortcut_image.setImageResource(R.drawable.ic_default);
        }

    }

    /**
     * Focus moves to the failing field, and the wrong-input style is applied before the message.
     * setAllNormal later restores the must-be-filled style.
     */
    public void setErrorState(TextInputLayout field, EditText fieldEdit, String error) {
        fieldEdit.requestFocus();
        field.setErrorTextAppearance(R.style.error_appearance_wrong);
        field.setError(error);
    }

    private void setButtonListeners() {

        mButtonSelectFileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Any MIME type can be picked. A file that does not decode as an image is handled
                // in onActivityResult by keeping the previous icon.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, CHOOSE_ICON_FILE_REQUEST_CODE);

            }
        });

        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                clearAllFields();

            }
        });

        mButtonCreateUriShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                // Clears earlier errors first so only this attempt's result shows. The preview
                // keeps showing icon_bitmap, the icon the shortcut gets.
                setAllNormal();

                String label = mLabelEditText.getText().toString();
                String target = mTargetEditText.getText().toString();

                // Only INVALID_NOT_EXECUTABLE and VALID are acted on; any other response produces
                // neither an error nor a shortcut.
                ShortcutInstaller.ValidityResponse target_response = ShortcutInstaller.validateUriAction(WebSiteActivity.this, target);

                if (target_response == ShortcutInstaller.ValidityResponse.INVALID_NOT_EXECUTABLE) {
                    setErrorState(mTargetLayout, mTargetEditText, getString(R.string.uri_shortcut_helper_what_to_open_invalid));
                    // Runs the toast directly on the click's UI thread instead of posting it.
                    Runnable toast = new ToastRunnable(WebSiteActivity.this, getString(R.string.toast_target_unresolved), Toast.LENGTH_LONG);
                    toast.run();
                }

                if (target_response == ShortcutInstaller.ValidityResponse.VALID) {
                    // Takes a snapshot of label, icon_bitmap and target at click time, so later
                    // edits to the form do not affect this creation. The listener receives the
                    // CreationResult when the work ends.
                    UriShortcutCreation uriCreator = new UriShortcutCreation(WebSiteActivity.this, new ShortcutCreation.ShortcutCreationListener() {
                        @Override
                        public void onCreationFinished(ShortcutCreation.CreationResult result) {
                            if (result == ShortcutCreation.CreationResult.ICON_FAILURE) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }
                    }, true, label, icon_bitmap, target);
                    // Starts the creation; the result arrives only through the listener above.
                    uriCreator.execute();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled picker returns a non-OK result, which leaves icon_bitmap and the preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_ICON_FILE_REQUEST_CODE) {

                Uri iconUri = data.getData();
                if (iconUri != null) {

                    Bitmap bitmap = null;
                    try {
                        // If decoding throws, or the file is no image and decodes to null,
                        // icon_bitmap keeps its previous bitmap.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), iconUri);

                        if (bitmap != null) {
                            icon_bitmap = bitmap;

                            shortcut_image.setImageBitmap(bitmap);

                            // The preview is loaded from the URI only when decoding gave icon_bitmap,
                            // so it shows the icon actually used.
                            shortcut_image.setImageURI(iconUri);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The null check skips the reset if the views have not been bound yet by onCreate. Otherwise
     * it clears both texts, restores the default icon in both the preview and icon_bitmap, and
     * clears errors.
     */
    public void clearAllFields() {
        if (mLabelEditText != null) {
            mLabelEditText.setText("");

            shortcut_image.setImageResource(R.drawable.ic_default);
            icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);

            mTargetEditText.setText("");

            setAllNormal();
        }
    }

    public void setAllNormal() {
        // Empty error strings clear the messages without disabling error display, so the layouts
        // keep their error space.
        mLabelLayout.setError("");
        int errorStyle = R.style.error_appearance_must_be_filled;
        mLabelLayout.setErrorTextAppearance(errorStyle);

        // Keeps the preview in step with icon_bitmap, the bitmap the shortcut will use.
        shortcut_image.setImageBitmap(icon_bitmap);

        mTargetLayout.setError("");
        mTargetLayout.setErrorTextAppearance(errorStyle);
    }

    public void setDialogHandle(Dialog dialog) {
        activeDialogHandle = dialog;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing here keeps a dialog from staying attached once the screen stops being
        // visible.
        if (activeDialogHandle != null) {
            if (activeDialogHandle.isShowing()) {
                activeDialogHandle.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is reloaded and a fresh interstitial manager
        // replaces the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(WebSiteActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // Both callbacks call BackScreen, so the screen closes whether the ad was shown or failed.
        // The shared flag is left false after a shown ad and true after a failure.
        interstitialAdManager = new MyInterstitialAdsManager(WebSiteActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {

                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    /**
     * The screen closes once: directly without a manager, else from the manager's callbacks.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(WebSiteActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        // Suppresses the exit animation for both the direct path and the ad path.
        overridePendingTransition(0, 0);
    }

    /**
     * Resets the shared open-ad flag to true, then finishes with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
