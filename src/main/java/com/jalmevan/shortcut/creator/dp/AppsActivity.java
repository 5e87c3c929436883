/*
 * Shows a searchable list of installed apps that have a launcher activity, as ShortcutModel rows
 * in a RecyclerView. On each resume the banner and interstitial are reloaded, and a background
 * FetchData_APP task runs only while appList is empty. The task collects launcher package names
 * into apps, then builds sorted models that onPostExecute swaps into appList. Search text filters
 * through the adapter's filter, and clearing it rebuilds the adapter over the full list. An OK
 * result for request 105 is passed back to this screen's caller. The back button goes through the
 * interstitial manager, whose callbacks close the screen.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Utility.HelperResizer;
import com.jalmevan.shortcut.creator.dp.adapter.Apps_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsActivity extends AppCompatActivity {

    Context context = this;
    RelativeLayout layContent;
    ImageView img_back;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    /**
     * The adapter is built over this same list instance, so onPostExecute refills it in place
     * rather than replacing it, and notifyDataSetChanged then reaches the current adapter.
     */
    public ArrayList<ShortcutModel> appList = new ArrayList<>();
    /**
     * Package names of launcher activities, in query order. A package with several launcher
     * activities is added once per activity, and the list is never cleared, so every fetch run
     * appends to it.
     */
    public ArrayList<String> apps = new ArrayList<>();

    EditText ed_search;
    Apps_Adapter adapter;

    /**
     * Passed as the action of every ShortcutModel built by the fetch task.
     */
    String featureAction = "Apps";

    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        EUGeneralHelper.is_show_open_ad = true;

        context = this;
        // findIds must run first: setSize attaches the watcher to ed_search and setAdapter uses
        // recyclerView, and both are null before lookup.
        findIds();
        setSize();
        setAdapter();
    }

    private void setSize() {
        HelperResizer.getheightandwidth(this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query is lowercased and handed to the adapter's filter. Once the
                // field is emptied, setAdapter builds a fresh adapter over the full appList. For
                // example, typing "ca" filters with "ca", and deleting both characters shows the
                // whole list again.
                if (adapter != null && !TextUtils.isEmpty(ed_search.getText().toString())) {
                    adapter.getFilter().filter(ed_search.getText().toString().toLowerCase());
                } else if (adapter != null && ed_search.getText().toString().equals("")) {
                    setAdapter();
                }
            }
        });


    }

    private void findIds() {
        img_back = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_view);
        layContent = findViewById(R.id.r1);
        ed_search = findViewById(R.id.ed_search);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Adapter
     */
    private void setAdapter() {
        // Called from onCreate while appList is still empty and again whenever the search is
        // cleared. Each call makes a new layout manager and adapter over the shared appList.
        recyclerViewLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        adapter = new Apps_Adapter(appList, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 105 is forwarded, with its data, to whoever started
        // this screen, which then closes. Other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 105) {
            setResult(RESULT_OK, data);
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();

        // The fetch runs only while the list is empty, so returning from another screen does not
        // reload it. If no launchable apps are found, the list stays empty and the next resume
        // tries again.
        if (appList.size() == 0) {
            new FetchData_APP().execute();
        }

    }

    private void AdMobConsent() {
            LoadBannerAd();
            LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(AppsActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // Both callbacks finish the screen. They differ only in the value left in
        // EUGeneralHelper.is_show_interstitial_ad.
        interstitialAdManager = new MyInterstitialAdsManager(AppsActivity.this) {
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
     * FullScreen Ads
     **/
    @Override
    public void onBackPressed() {

        // interstitialAdManager is recreated in every onResume. With a manager, its callbacks close
        // the screen whether or not an ad is shown.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(AppsActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag, then closes this screen with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Fetch All Installed Apps
     */
    private class FetchData_APP extends AsyncTask<String, String, String> {
        // Filled and sorted off the main thread, then moved into appList in onPostExecute.
        private final ArrayList<ShortcutModel> loaded = new ArrayList<>();
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden while the apps are gathered in the background.
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // layContent is hidden and the list shown only after appList is complete and sorted.
            // The results replace those of any earlier run.
            layContent.setVisibility(View.INVISIBLE);
            appList.clear();
            appList.addAll(loaded);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {

            // Matches every activity declaring ACTION_MAIN with CATEGORY_LAUNCHER, which is what a
            // home screen lists.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pm = getPackageManager();

            List<ResolveInfo> homeApps = pm.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo res : homeApps) {
                final ActivityInfo activity = res.activityInfo;
                final String appname = activity.applicationInfo.loadLabel(pm).toString();
                final String pack = activity.packageName;
                final Drawable icon = res.loadIcon(pm);
                apps.add(pack);
            }

            PackageManager packageManager = getPackageManager();

            // Walks the installed applications and keeps only packages found in apps. Each package
            // therefore yields one entry: a package with two launcher activities appears twice in
            // apps but once here.
            List<ApplicationInfo> packageLists = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : packageLists) {

                String packageName = applicationInfo.packageName;

                if (apps.contains(packageName)) {

                    String appName = packageManager.getApplicationLabel(applicationInfo).toString();

                    // Default icon from R.drawable.create, loaded with the theme on API 21 and
                    // above. It is replaced below whenever the package's own icon can be loaded.
                    Drawable icon = null;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        icon = getResources().getDrawable(R.drawable.create, getTheme());
                    } else {
                        icon = getResources().getDrawable(R.drawable.create);
                    }

                    try {
                        icon = getPackageManager().getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        // keep the default icon
                    }
                    loaded.add(new ShortcutModel(appName, packageName, icon, featureAction));

                }
            }

            // Orders entries by the compareTo of the names returned by getShortcutNameAppName
            // before they reach the UI thread.
            Collections.sort(loaded, new Comparator<ShortcutModel>() {
                public int compare(ShortcutModel v1, ShortcutModel v2) {
                    return v1.getShortcutNameAppName().compareTo(v2.getShortcutNameAppName());
                }
            });

            // onPostExecute ignores this result and reads the loaded list instead.
            return null;
        }

    }

}
