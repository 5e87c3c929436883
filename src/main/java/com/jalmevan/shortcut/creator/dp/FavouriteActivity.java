/*
 * Shows the favourite shortcuts stored in a SQLite table and lets the user open one, delete one,
 * or delete all of them. onCreate opens the database in setup, binds the views and then builds the
 * adapter over fav_List. onResume reloads the rows, so the list is refreshed each time the screen
 * comes back to the front. Both delete dialogs remove rows through databaseHelper, then update
 * fav_List and the empty-state text themselves. A back press goes through an interstitial ad whose
 * callbacks finish the screen, except right after a shortcut was opened, when isBack makes the
 * next back press close it directly.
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

public class FavouriteActivity extends AppCompatActivity {

    Context mContext;
    MyInterstitialAdsManager interstitialAdManager;
    ImageView img_back, imgOption;
    public DatabaseHelper databaseHelper;
    Fav_Database fav_database;
    public RecyclerView recyclerView;
    public Fav_Adapter fav_adapter;
    /**
     * fav_List holds only the rows tagged "fav" and is the list the adapter is built with;
     * fav_List_all holds every row read from the table and serves only as the source for that
     * filter.
     */
    public ArrayList<ShortcutModel> fav_List = new ArrayList<>();
    public ArrayList<ShortcutModel> fav_List_all = new ArrayList<>();
    /**
     * Default table name, replaced in setup() whenever the launching intent carries any extras.
     */
    public String str_activityTable = "DATABASE_FAVOURITES_TABLE";
    /**
     * Passed on to ShortcutCreationActivity; when it equals Intent.ACTION_CREATE_SHORTCUT, a
     * clicked item is started for a result instead of plainly.
     */
    public String widgetAction = "EXTRA_ACTION";
    TextView no_favourite_txt;
    Animation push_animation;
    /**
     * Set when an item is opened so that the next back press skips the interstitial ad;
     * onBackPressed clears it again.
     */
    boolean isBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // The order matters: InitViews must run before InitAdapters, which uses recyclerView,
        // mContext and no_favourite_txt, and the adapter must exist before onResume calls
        // getDataFromDatabase, which notifies it.
        setup();
        InitViews();
        InitAdapters();
    }

    /**
     * Retrieves data from SQL database
     */
    public void getDataFromDatabase() {
        // Both lists are cleared before refilling because this runs on every onResume and would
        // otherwise add the same rows again.
        fav_List.clear();
        fav_List_all.clear();
        fav_List_all.addAll(databaseHelper.getShortcutsObjects(str_activityTable));
        for (int i = 0; i < fav_List_all.size(); i++) {
            // Each label is expected to carry a tag after "_###_"; for example "Camera_###_fav"
            // splits into ["Camera", "fav"] and is kept, while a label with any other second part
            // is left out.
            String[] name_split = fav_List_all.get(i).getShortcutNameLabel().split("_###_");
            if (name_split[1]
                    .equals("fav"))
                fav_List.add(fav_List_all.get(i));
        }

        // REBUILD THE LIST
        fav_adapter.notifyDataSetChanged();


        // The placeholder text is shown only when no row passed the "fav" filter.
        if (fav_List.size() == 0) {
            no_favourite_txt.setVisibility(View.VISIBLE);
        } else {
            no_favourite_txt.setVisibility(View.GONE);
        }
    }

    /* Set up method for activity: opens database and reads intent extras */
    private void setup() {
        // The helper keeps this Fav_Database connection open for the life of the screen; onDestroy
        // closes it.
        fav_database = new Fav_Database(getApplicationContext());
        databaseHelper = new DatabaseHelper(fav_database.getReadableDatabase());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any non-null extras replace the default table name with the EXTRA_TABLE value.
            str_activityTable = extras.getString("EXTRA_TABLE");
            // Widget shortcut info
            if (extras.containsKey("EXTRA_ACTION"))
                widgetAction = extras.getString("EXTRA_ACTION");
        }
    }

    /* Function to open/show dialog box for deleting all favourites */
    private void open_Clear_Dialog() {
        Dialog dialog;
        dialog = new Dialog(FavouriteActivity.this);
        // requestFeature has to be called before setContentView, which is why the title bar is
        // removed first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        dialog.setContentView(dialogView);
        RelativeLayout button_yes = dialogView.findViewById(R.id.button_Yes);
        RelativeLayout button_no = dialogView.findViewById(R.id.button_no);
        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView alertInfo = dialogView.findViewById(R.id.alertInfo);
        alertTitle.setText("Delete All Favourite");
        alertInfo.setText("Are you sure you want delete all favourite items?");
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the rows tagged "fav" that this screen shows are deleted; history rows stay.
                // Only fav_List is cleared below. fav_List_all keeps its entries until
                // getDataFromDatabase() runs again.
                for (ShortcutModel shortcutModel : fav_List)
                    databaseHelper.deleteShortcut(str_activityTable, shortcutModel);

                fav_List.clear();
                // REBUILD THE LIST
                fav_adapter.notifyDataSetChanged();
                dialog.dismiss();
                if (fav_List.size() == 0) {
                    no_favourite_txt.setVisibility(View.VISIBLE);
                } else {
                    no_favourite_txt.setVisibility(View.GONE);
                }
            }
        });

        // Tapping outside dismisses the dialog like the No button, without deleting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /* Sets up the list and its adapter */
    private void InitAdapters() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // A click opens the chosen shortcut in ShortcutCreationActivity with its shortcut object,
        // its icon data and the widget action; a long press asks whether to delete that single
        // item.
        fav_adapter = new Fav_Adapter(FavouriteActivity.this, fav_List, new Fav_Adapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                isBack = true;
                ShortcutModel short_Model = fav_adapter.getItem(position);
                Intent shortcutIntent = new Intent(mContext, ShortcutCreationActivity.class);
                shortcutIntent.putExtra("Shortcut", short_Model.getShortcutObject());
                shortcutIntent.putExtra("EXTRA_ICON", short_Model.getIcon_Array());
                shortcutIntent.putExtra("EXTRA_ACTION", widgetAction);
                // When the screen was launched to create a launcher shortcut, the editor's result
                // is awaited under request code 105; otherwise the editor just opens.
                if (Intent.ACTION_CREATE_SHORTCUT.equals(widgetAction)) {
                    startActivityForResult(shortcutIntent, 105);
                } else {
                    startActivity(shortcutIntent);
                }
            }
        }, new Fav_Adapter.CustomItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int position) {
                open_Delete_Dialog(position);
            }
        });
        recyclerView.setAdapter(fav_adapter);
        // fav_List is still empty here because it is filled only in onResume, so the placeholder
        // starts out visible.
        if (fav_List.size() == 0) {
            no_favourite_txt.setVisibility(View.VISIBLE);
        } else {
            no_favourite_txt.setVisibility(View.GONE);
        }
    }

    /* Opens dialog for removing a particular shortcut */
    private void open_Delete_Dialog(final int position) {
        Dialog dialog;
        dialog = new Dialog(FavouriteActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        dialog.setContentView(dialogView);
        RelativeLayout button_yes = dialogView.findViewById(R.id.button_Yes);
        RelativeLayout button_no = dialogView.findViewById(R.id.button_no);
        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView alertInfo = dialogView.findViewById(R.id.alertInfo);
        alertTitle.setText("Delete Shortcut");
        alertInfo.setText("Are you sure you want to delete this shortcut?");
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when Yes is tapped, using the position captured at the
                // long press.
                ShortcutModel shortcutModel = fav_adapter.getItem(position);
                databaseHelper.deleteShortcut(str_activityTable, shortcutModel);
                // Removed by object rather than by index, so the first element of fav_List equal
                // to this model is dropped.
                fav_List.remove(shortcutModel);
                // REBUILD THE LIST
                fav_adapter.notifyDataSetChanged();
                Toast.makeText(mContext, "Shortcut deleted from this list", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                if (fav_List.size() == 0) {
                    no_favourite_txt.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /* Sets up variables for activity components */
    private void InitViews() {
        mContext = this;
        img_back = findViewById(R.id.img_back);
        imgOption = findViewById(R.id.layOptions);
        recyclerView = findViewById(R.id.rv_list);
        no_favourite_txt = findViewById(R.id.no_favourite_txt);

        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Clear-all is offered only when there is something to delete; otherwise a toast
                // explains that the list is empty.
                if (fav_List == null || fav_List.isEmpty()) {
                    Toast.makeText(mContext, "No Favourite Item Found.", Toast.LENGTH_SHORT).show();
                } else {
                    open_Clear_Dialog();
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the list current after returning from ShortcutCreationActivity or
        // any other screen.
        getDataFromDatabase();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // A new manager is built on every resume, replacing the previous one; whether the ad shows
        // or fails, its callback closes the screen through BackScreen.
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
        if (isBack) {
            isBack = false;
            BackScreen();
        } else {
            // The manager is created in onResume, so it is null only before the first resume; in
            // that case the screen closes at once.
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
            overridePendingTransition(0, 0);
        }
    }

    private void BackScreen() {
        // Sets the open-ad flag again before finishing, just as onCreate does on entry.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection setup() opened.
        fav_database.close();
    }


}
