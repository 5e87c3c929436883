/*
 * Acts as the menu that sends the user to each kind of shortcut builder. Most tiles first set the
 * static AppHelper flags is_communication, is_requestList and is_inApp so that at most one is
 * true, then start the matching activity; the file and folder tile leaves the flags as they are.
 * The contact tile goes through a confirmation dialog, the system contact picker and
 * onActivityResult, which reads the picked number and name and opens ShortcutCreationActivity. Ads
 * follow the lifecycle: onResume loads a native ad and a new interstitial manager, onPause and
 * onDestroy pause and destroy the native ad, and a back press may show the interstitial before
 * finishing.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;
import com.google.android.gms.ads.nativead.NativeAdView;

public class HomeActivity extends AppCompatActivity {

    /**
     * Menu tiles; onCreate wires each one to a single destination.
     */
    LinearLayout app, activity, contact, s_intent, Url_Shortcut, file_folder_shortcut, ll_communication, ll_inapp_shortcut, ll_user_request;
    ImageView img_back;
    /**
     * Forwarded to ShortcutCreationActivity for a picked contact; when it equals the
     * CREATE_SHORTCUT action, that screen is started for request 105 and onActivityResult hands
     * its result back.
     */
    String widgetAction = "EXTRA_ACTION";
    Animation push_animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set true on opening; ConformDialog sets it false when it launches the contact picker,
        // and BackScreen sets it true again.
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        app = findViewById(R.id.app);
        activity = findViewById(R.id.activity);
        contact = findViewById(R.id.contact);
        s_intent = findViewById(R.id.intent);
        Url_Shortcut = findViewById(R.id.Url_Shortcut);
        file_folder_shortcut = findViewById(R.id.file_folder_shortcut);
        ll_communication = findViewById(R.id.ll_communication);
        ll_inapp_shortcut = findViewById(R.id.ll_inapp_shortcut);
        ll_user_request = findViewById(R.id.ll_user_request);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three flags are reset together, so a flag left true by an earlier tile does
                // not carry over to this screen.
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                AppsScreen();
            }
        });
        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                ActivitiesScreen();
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                ConformDialog();
            }
        });
        s_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                IntentScreen();
            }
        });
        Url_Shortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_communication = false;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                WebsiteScreen();
            }
        });
        // Unlike the other tiles, this one touches no AppHelper flag, so the values from the last
        // tile tapped stay in place.
        file_folder_shortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileFolderScreen();
            }
        });

        ll_communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag for this tile is true; the other two are cleared.
                AppHelper.is_communication = true;
                AppHelper.is_requestList = false;
                AppHelper.is_inApp = false;
                CommunicationScreen();
            }
        });

        ll_inapp_shortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.is_requestList = false;
                AppHelper.is_communication = false;
                AppHelper.is_inApp = true;
                InAppScreen();
            }
        });

        ll_user_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the other flag tiles: is_requestList alone is true before the
                // request screen opens.
                AppHelper.is_requestList = true;
                AppHelper.is_communication = false;
                AppHelper.is_inApp = false;
                UserRequestScreen();
            }
        });



    }

    /**
     * Reuses the dialog_rate layout as a yes/no prompt by overwriting its header, message and
     * button texts.
     */
    private void ConformDialog() {
        Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button conform_dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView conform_dialog_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView conform_dialog_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_txt_header.setText("Pick Contact");
        conform_dialog_txt_message.setText("This function will redirect you to device's Contacts screen. From there you can pick contact which you want.\nDo you want to continue?");

        conform_dialog_btn_yes.setText("Continue");
        conform_dialog_btn_no.setText("Cancel");

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setType clears the content URI given to the constructor, so the picker is
                // matched by the phone-item MIME type alone and returns a single phone row that
                // onActivityResult can query for NUMBER and DISPLAY_NAME.
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Request 203 sends the result to the contact branch of onActivityResult.
                startActivityForResult(intent, 203);
                // Cleared once the picker is launched; BackScreen is where it is set true again.
                EUGeneralHelper.is_show_open_ad = false;
                conform_dialog.dismiss();
            }
        });
        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, are ignored. With RESULT_OK,
     * request 105 hands the data back to the caller, and any other request needs a data URI; only
     * 203 goes on to read a contact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) { // 105 = CrateShortcut ACTION 203 = Contact_Picker
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A missing result intent gets a generic toast before any request code is checked.
            if (data == null) {
                Toast.makeText(
                        getApplicationContext(),
                        "error",
                        Toast.LENGTH_SHORT
                ).show();
            } else if (requestCode != 105) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    contactData.toString();
                    // Requests other than 203 that carry a URI end here silently, while a null URI
                    // falls through to the app_common_error toast below.
                    if (requestCode != 203) {
                        return;
                    }
                    Cursor cursor = null;
                    try {
                        // Asks only for the two columns read below; the URI already points at the
                        // picked row, so no selection is passed.
                        cursor = this.getContentResolver().query(contactData,
                                new String[]{
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                                },
                                null,
                                null,
                                null
                        );
                        if (cursor != null) {
                            // If the cursor is empty, moveToFirst fails and getString throws. The
                            // catch below closes the cursor and turns that into the retry toast.
                            cursor.moveToFirst();
                            String contactNumber = cursor
                                    .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String displayName = cursor
                                    .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // The cursor is closed before the model is built, since only the two
                            // strings are needed afterwards.
                            cursor.close();
                            // Arguments follow the order display name, number, "Contacts",
                            // drawable; for example, a contact shown as Home with number 5550100
                            // yields ShortcutModel("Home", "5550100", "Contacts",
                            // R.drawable.contacts).
                            ShortcutModel pickedShortcutModel = new ShortcutModel(
                                    displayName,
                                    contactNumber,
                                    "Contacts",
                                    R.drawable.contacts
                            );
                            Intent intent = new Intent(getApplicationContext(), ShortcutCreationActivity.class);
                            intent.putExtra("Shortcut", pickedShortcutModel.getShortcutObject());
                            // The icon extra is built from R.drawable.ic_contacts, a different
                            // drawable from the one stored in the model.
                            intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArrayResource(getApplicationContext(), R.drawable.ic_contacts));
                            intent.putExtra("EXTRA_ACTION", widgetAction);
                            intent.putExtra("EXTRA_FEATURE", "Contacts");
                            if ("android.intent.action.CREATE_SHORTCUT".equals(widgetAction)) {
                                startActivityForResult(intent, 105);
                            } else {
                                startActivity(intent);
                            }
                            return;
                        }
                        // Reached only when the query returns no cursor.
                        Toast.makeText(getApplicationContext(), "home_contact_invalid", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(HomeActivity.this, "Something Wrong Try Again...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(getApplicationContext(), "app_common_error", Toast.LENGTH_SHORT).show();
            } else {
                // Passes the creation screen's result on as this activity's own result, then
                // closes, so the caller receives it.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the native ad is requested again and a new interstitial manager
        // replaces the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadNativeAd();
        LoadInterstitialAd();
    }

    private void LoadNativeAd() {
        RelativeLayout Banner_layout = findViewById(R.id.ad_layout);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        // A new NativeAdView is inflated on every resume and handed to AdNetworkClass together
        // with both containers.
        NativeAdView nativeAdView = (NativeAdView) HomeActivity.this
                .getLayoutInflater()
                .inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this, frameLayout, Banner_layout, nativeAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the load in onResume and the destroy call in onDestroy.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    MyInterstitialAdsManager interstitialAdManager;

    private void LoadInterstitialAd() {
        // Both callbacks finish the screen, so a back press ends the activity whether or not the
        // ad shows.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {

        // If the shared flag is false, or onResume has not yet built the manager, back finishes at
        // once.
        if (EUGeneralHelper.is_show_interstitial_ad) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Every exit goes through here, which sets is_show_open_ad back to true before finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish(); overridePendingTransition(0, 0);
    }

    /**
     * The menu is not finished when a builder screen starts, so pressing back there returns here.
     */
    private void AppsScreen() {
        startActivity(new Intent(getApplicationContext(), AppsActivity.class));
    }

    private void ActivitiesScreen() {
        startActivity(new Intent(getApplicationContext(), ActivitiesActivity.class));
    }

    private void IntentScreen() {
        startActivity(new Intent(getApplicationContext(), IntentActivity.class));
    }

    private void WebsiteScreen() {
        startActivity(new Intent(getApplicationContext(), WebSiteActivity.class));
    }

    private void FileFolderScreen() {
        Intent intent = new Intent(this, FileFolderActivity.class);
        startActivity(intent);
    }

    private void CommunicationScreen() {
        Intent intent = new Intent(this, CommunicationActivity.class);
        startActivity(intent);
    }
    private void InAppScreen() {
        Intent intent = new Intent(this, InAppActivity.class);
        startActivity(intent);
    }
    private void UserRequestScreen() {
        Intent intent = new Intent(this, UserRequestActivity.class);
        startActivity(intent);
    }


}
