/*
 * Shows the tagged rows of one shortcut table and keeps them in step with the database. setup
 * opens the database and reads the table name and widget action from the launching intent,
 * InitViews wires the back and options buttons, and InitAdapters binds fav_List to a vertical
 * RecyclerView. Each onResume reloads fav_List through getDataFromDatabase and rebuilds the ad
 * objects, so changes made on other screens show on return. The delete and clear dialogs change
 * the table and fav_List together, then refresh the adapter and the empty-state text. A back press
 * either finishes at once after a shortcut was opened, or goes through an interstitial whose two
 * callbacks both finish the screen.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.DatabaseHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Fav_Database;
import com.jalmevan.shortcut.creator.dp.adapter.Fav_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;

/**
 * Lists the shortcuts in one database table whose label carries the "his" tag. A tap reopens the
 * shortcut in ShortcutCreationActivity, a long press deletes one entry, and the options button
 * deletes every "his" entry.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Wraps the readable database from fav_database; every query and delete on this screen goes
     * through it, so it cannot be used after onDestroy closes fav_database.
     */
    public DatabaseHelper databaseHelper;
    Fav_Database fav_database;
    /**
     * The filtered list bound to the adapter; it is cleared and refilled in place rather than
     * reassigned, and the delete dialogs remove entries from it directly.
     */
    public ArrayList<ShortcutModel> fav_List = new ArrayList<>();
    /**
     * Every row of the table, tagged or not; it serves only as the source that getDataFromDatabase
     * filters.
     */
    public ArrayList<ShortcutModel> fav_List_all = new ArrayList<>();
    public RecyclerView recyclerView;
    public Fav_Adapter fav_adapter;
    /**
     * Default table name, replaced in setup by the EXTRA_TABLE extra whenever the launching intent
     * carries extras.
     */
    public String str_activityTable = "DATABASE_FAVOURITES_TABLE";
    /**
     * Forwarded to ShortcutCreationActivity; only when it equals the CREATE_SHORTCUT action does a
     * tap start that screen for a result with request 105.
     */
    public String widgetAction = "EXTRA_ACTION";

    Context mContext;
    ImageView img_back;
    Animation push_animation;
    TextView  no_favourite_txt;
    ImageView imgOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Shared static flag that BackScreen also sets to true when this screen closes.
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // Order matters: setup opens the database first, and InitViews sets mContext and
        // recyclerView, which InitAdapters needs.
        setup();
        InitViews();
        InitAdapters();
    }

    /**
     * Set when a tap opens a shortcut; the next back press then finishes without an interstitial
     * and clears it again.
     */
    boolean isBack=false;
    /**
     * Runs on each onResume, after onCreate has built fav_adapter, which the refresh below needs;
     * both lists are cleared first so repeated resumes do not duplicate rows.
     */
    public void getDataFromDatabase() {
        fav_List.clear();
        fav_List_all.clear();
        fav_List_all.addAll(databaseHelper.getShortcutsObjects(str_activityTable));

        // keep only the entries whose label is tagged as history
        for (int i=0;i<fav_List_all.size();i++){
            String s = fav_List_all.get(i).getShortcutNameLabel();
            // Labels hold the name and a tag joined by _###_; for example "Camera_###_his" splits
            // into ["Camera", "his"] and is kept, while any other tag is skipped. Each label needs
            // the separator, since split[1] is read without a length check.
            String[] split = s.split("_###_");
            if (split[1].equals("his")){
                fav_List.add(fav_List_all.get(i));
            }
        }
        fav_List.size();
        fav_adapter.notifyDataSetChanged();
        // The empty-state text is visible exactly when no tagged entry is left.
        if (fav_List.size()==0){
            no_favourite_txt.setVisibility(View.VISIBLE);
        }else {
            no_favourite_txt.setVisibility(View.GONE);
        }
    }

    private void setup() {
        fav_database = new Fav_Database(getApplicationContext());
        databaseHelper = new DatabaseHelper(fav_database.getReadableDatabase());
        // Extras are optional; without them the default table name and action stay in place.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            str_activityTable = extras.getString("EXTRA_TABLE");
            // The action is replaced only when its key is present, while the table name is read
            // whenever extras exist.
            if (extras.containsKey("EXTRA_ACTION")) {
                widgetAction = extras.getString("EXTRA_ACTION");
            }
        }
    }

    private void InitViews() {
        mContext = this;
        imgOption = findViewById(R.id.layOptions);
        recyclerView = findViewById(R.id.rv_list);
        img_back = findViewById(R.id.img_back);
        no_favourite_txt = findViewById(R.id.no_favourite_txt);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list, a toast is shown instead of the clear dialog, so there is
                // nothing to confirm.
                if (fav_List == null || fav_List.isEmpty()) {
                    Toast.makeText(mContext, "No History Item Found.", Toast.LENGTH_SHORT).show();
                } else {
                    open_Clear_Dialog();
                }
            }
        });
    }

    private void InitAdapters() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        fav_adapter = new Fav_Adapter(HistoryActivity.this, fav_List, new Fav_Adapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Records that the user left to open a shortcut, so that pressing back after
                // returning skips the interstitial.
                isBack=true;
                // The tapped item comes from the adapter; its shortcut object and icon bytes
                // travel to the creation screen as extras.
                ShortcutModel mShortcutModel = fav_adapter.getItem(position);
                Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                intent.putExtra("Shortcut", mShortcutModel.getShortcutObject());
                intent.putExtra("EXTRA_ICON", mShortcutModel.getIcon_Array());
                intent.putExtra("EXTRA_ACTION", widgetAction);
                if ("android.intent.action.CREATE_SHORTCUT".equals(widgetAction)) {
                    startActivityForResult(intent, 105);
                } else {
                    startActivity(intent);
                }
            }
        }, new Fav_Adapter.CustomItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {

                open_Delete_Dialog(position);
            }
        });
        recyclerView.setAdapter(fav_adapter);

        // fav_List is still empty at this point, so the text shows until the first onResume loads
        // data.
        if (fav_List.size()==0){
            no_favourite_txt.setVisibility(View.VISIBLE);
        }else {
            no_favourite_txt.setVisibility(View.GONE);
        }
    }
    /**
     * The position is captured at long press and read again only when Yes is tapped.
     */
    private void open_Delete_Dialog(final int position) {

        final Dialog dialogClear = new Dialog(HistoryActivity.this);
        dialogClear.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogClear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        dialogClear.setContentView(layout);
        RelativeLayout buttonYes = layout.findViewById(R.id.button_Yes);
        RelativeLayout buttonNo = layout.findViewById(R.id.button_no);
        TextView alertTitle = layout.findViewById(R.id.alertTitle);
        TextView alertInfo = layout.findViewById(R.id.alertInfo);
        alertTitle.setText("Delete Shortcut");
        alertInfo.setText("Are you sure you want to delete this shortcut?");
        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogClear.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShortcutModel shortcutModel = fav_adapter.getItem(position);
                // The row is deleted from the table first, then the same object is removed from
                // fav_List, so the reload in the next onResume agrees with what is shown.
                databaseHelper.deleteShortcut(str_activityTable, shortcutModel);
                fav_List.remove(shortcutModel);
                fav_adapter.notifyDataSetChanged();
                Toast.makeText(mContext, "Shortcut deleted from this list", Toast.LENGTH_SHORT).show();
                dialogClear.dismiss();


                if (fav_List.size()==0){
                    no_favourite_txt.setVisibility(View.VISIBLE);
                }else {
                    no_favourite_txt.setVisibility(View.GONE);
                }
            }
        });
        // Tapping outside the dialog dismisses it without deleting anything.
        dialogClear.setCanceledOnTouchOutside(true);
        dialogClear.show();

    }

    /**
     * Confirms and clears the list: only the rows tagged "his" that this screen shows are deleted.
     */
    private void open_Clear_Dialog() {

        final Dialog dialogClear = new Dialog(HistoryActivity.this);
        dialogClear.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogClear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        dialogClear.setContentView(layout);
        RelativeLayout buttonYes = layout.findViewById(R.id.button_Yes);
        RelativeLayout buttonNo = layout.findViewById(R.id.button_no);
        TextView alertTitle = layout.findViewById(R.id.alertTitle);
        TextView alertInfo = layout.findViewById(R.id.alertInfo);
        alertTitle.setText("Delete All History");
        alertInfo.setText("Are you sure you want delete all history items?");
        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogClear.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes rows one by one from the shown list, so this loop must finish before
                // fav_List is cleared.
                for (ShortcutModel shortcutModel : fav_List)
                    databaseHelper.deleteShortcut(str_activityTable, shortcutModel);
                fav_List.clear();
                fav_adapter.notifyDataSetChanged();
                dialogClear.dismiss();
                // After clearing, the list is always empty, so the empty-state text is shown
                // without a size check.
                no_favourite_txt.setVisibility(View.VISIBLE);
            }
        });
        dialogClear.setCanceledOnTouchOutside(true);
        dialogClear.show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up rows added or removed while another screen was on top.
        getDataFromDatabase();
        // Runs on every resume, so ShowBannerAd is called again and a new interstitial manager
        // replaces the previous one each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout Banner_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, Banner_layout);
    }

    MyInterstitialAdsManager interstitialAdManager;

    private void LoadInterstitialAd() {
        // A shown interstitial closes the screen through BackScreen, and so does a failed one.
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
        if (isBack){
            isBack=false;
            BackScreen();
        }else {

            // The manager is built in onResume; if it is missing, the screen just finishes.
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
            // Turns off the transition animation for this back press.
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Single exit path: a direct back, a shown ad and a failed ad all end here, and each one
     * restores is_show_open_ad before finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish(); overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection setup() opened.
        fav_database.close();
    }
}
