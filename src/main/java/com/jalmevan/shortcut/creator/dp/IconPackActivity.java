/*
 * Shows a grid of icons and returns the one the user taps to the calling activity. The
 * ICON_PACK_PACKAGE extra picks the source: when it equals this app's own package, GetIcons lists
 * every installed application's icon sorted by label; otherwise it asks Packs_Icon_Manager for
 * that pack's app icons. onCreate reads the extras and wires the views and the adapter over
 * iconList, onResume starts GetIcons while the list is empty, and onPostExecute refreshes the
 * adapter and swaps the loading view for the grid. Back navigation goes through an interstitial
 * manager whose callbacks close the screen.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.Utility.Packs_Icon_Manager;
import com.jalmevan.shortcut.creator.dp.adapter.Base_Item_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParserException;

public class IconPackActivity extends AppCompatActivity {
    /**
     * Kept so that onResume does not start a second load and onDestroy can cancel a running one.
     */
    AsyncTask<String, String, String> RunningTask;
    String iconPack;
    String iconPackPackage;
    Base_Item_Adapter iconsAdapter;
    ImageView img_back;
    MyInterstitialAdsManager interstitialAdManager;
    RelativeLayout layLoading;
    RecyclerView recyclerView;
    TextView text;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
    /**
     * Filled by GetIcons on a worker thread and handed to the adapter in setAdapters.
     */
    ArrayList<ShortcutModel> iconList = new ArrayList<>();

    /**
     * Both fields stay null when the intent carries no extras.
     */
    private void setup() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.iconPack = extras.getString("ICON_PACK_NAME");
            this.iconPackPackage = extras.getString("ICON_PACK_PACKAGE");
        }
    }

    private void ui() {
        this.recyclerView = findViewById(R.id.rv_list);
        this.layLoading = findViewById(R.id.layLoading);
        this.text = findViewById(R.id.text);
        ImageView imageView = findViewById(R.id.img_back);
        this.img_back = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconPackActivity.this.onBackPressed();
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; a run
     * that is cancelled gets onCancelled instead of onPostExecute.
     */
    private class GetIcons extends AsyncTask<String, String, String> {
        private GetIcons() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            IconPackActivity.this.layLoading.setVisibility(View.VISIBLE);
            IconPackActivity.this.recyclerView.setVisibility(View.GONE);
        }

        /**
         * An empty result keeps the loading layout and puts a not-found message in it instead of
         * showing an empty grid.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            IconPackActivity.this.iconsAdapter.notifyDataSetChanged();
            if (IconPackActivity.this.iconList.size() > 0) {
                IconPackActivity.this.layLoading.setVisibility(View.GONE);
                IconPackActivity.this.recyclerView.setVisibility(View.VISIBLE);
                return;
            }
            IconPackActivity.this.layLoading.setVisibility(View.VISIBLE);
            IconPackActivity.this.recyclerView.setVisibility(View.GONE);
            IconPackActivity.this.text.setText("Opps, System Icon Not Found !");
        }

        @Override
        public String doInBackground(String... params) {
            if (!IconPackActivity.this.getPackageName().equals(IconPackActivity.this.iconPackPackage)) {
                try {
                    // Looks up the requested pack by package name among the available packs; XML
                    // parse or read errors are logged and leave the list empty.
                    Packs_Icon_Manager.IconPack iconPack = new Packs_Icon_Manager().getAvailableIconPacks(true, IconPackActivity.this).get(IconPackActivity.this.iconPackPackage);
                    IconPackActivity.this.iconList.addAll(iconPack.getAppIcons(IconPackActivity.this));
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                PackageManager packageManager = IconPackActivity.this.getPackageManager();
                // An app whose icon lookup throws NameNotFoundException, for example one removed
                // during the scan, is skipped.
                for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES)) {
                    String appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                    String packageName = applicationInfo.packageName;
                    try {
                        IconPackActivity.this.iconList.add(new ShortcutModel(appLabel, packageName, IconPackActivity.this.getPackageManager().getApplicationIcon(packageName)));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
                Collections.sort(IconPackActivity.this.iconList, new Comparator<ShortcutModel>() {
                    @Override
                    public int compare(ShortcutModel shortcutModel, ShortcutModel otherShortcutModel) {
                        return shortcutModel.getShortcutNameLabel().compareTo(otherShortcutModel.getShortcutNameLabel());
                    }
                });
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_pack);
        // Loading waits until onResume; this only sets the shared flag.
        EUGeneralHelper.is_show_open_ad = true;
        setup();
        ui();
        setAdapters();
    }

    private void setAdapters() {
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // Tapping an item returns its icon bytes as EXTRA_ICON, plus EXTRA_APP_PACKAGE when the
        // pack name is "System Icons", with RESULT_OK, and then finishes.
        Base_Item_Adapter base_Item_Adapter = new Base_Item_Adapter(this, 4, R.layout.list_item_icon, this.iconList, new Base_Item_Adapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShortcutModel item = IconPackActivity.this.iconsAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(item.getIcon_Array(), item.getApp_Icon()));
                if (IconPackActivity.this.iconPack.equals("System Icons")) {
                    intent.putExtra("EXTRA_APP_PACKAGE", item.getShortcutIntentComponentPackage());
                }
                IconPackActivity.this.setResult(RESULT_OK, intent);
                IconPackActivity.this.finish();
            }
        });
        this.iconsAdapter = base_Item_Adapter;
        this.recyclerView.setAdapter(base_Item_Adapter);
        this.iconsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTask<String, String, String> asyncTask = this.RunningTask;
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the worker, so a load does not carry on for a destroyed
            // activity.
            this.RunningTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is loaded and no run is active, so a pack that gave no icons is
        // queried again on every resume.
        if (this.iconList.size() == 0 && (this.RunningTask == null || this.RunningTask.getStatus() == AsyncTask.Status.FINISHED)) {
            this.RunningTask = new GetIcons().execute(new String[0]);
        }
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
        // A new manager is made on each resume; both ad outcomes end in BackScreen, so the screen
        // closes whether or not the ad shows.
        this.interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                IconPackActivity.this.BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                IconPackActivity.this.BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // super is not called: the activity finishes through BackScreen, either directly or from
        // the ad callbacks. The manager is null only before the first onResume.
        MyInterstitialAdsManager myInterstitialAdsManager = this.interstitialAdManager;
        if (myInterstitialAdsManager != null) {
            myInterstitialAdsManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
