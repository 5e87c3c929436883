/*
 * Lists installed apps as expandable groups, each with its exported activities as children, and
 * opens ShortcutCreationActivity for the app or activity the user picks. onCreate wires the views
 * and search box, then attaches the adapter to the still-empty activity_list. It then starts
 * FetchData_Activities, which scans PackageManager off the main thread, sorts the result and
 * copies it into that list on the main thread. Leaving the screen, by the back key or the back
 * image, goes through the interstitial manager built in onResume, whose callbacks finish the
 * activity through BackScreen.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.adapter.Activities_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivitiesActivity extends AppCompatActivity {
    Context mContext;
    ExpandableListView expandableListView;
    Activities_Adapter activities_adapter;
    ArrayList<ShortcutModel> activity_list = new ArrayList<>();
    RelativeLayout list_exp;
    EditText ed_search;
    RelativeLayout layContent;
    ImageView img_back;
    /**
     * Mode string: "Activities" makes the loader collect exported activities as children, while
     * only "Apps" makes a group click launch the creator directly. With the value set here, group
     * clicks just expand and collapse, and child clicks launch.
     */
    String featureAction = "Activities";
    /**
     * Forwarded under AppHelper.EXTRA_ACTION; each launch compares it with the CREATE_SHORTCUT
     * action to choose startActivityForResult with request code 105 over a plain startActivity.
     */
    String str_widgetAction = "EXTRA_ACTION";
    Animation push_animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);

        // Process-wide flag shared through EUGeneralHelper; BackScreen sets it again on exit.
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        
        mContext = this;
        findIds();
        // Despite its name, this only registers the search text watcher.
        setSize();
        // The adapter is attached to the still-empty activity_list before loading, so
        // onPostExecute only needs to fill it and notify the adapter.
        setAdapter();
        new FetchData_Activities().execute();
    }


    private void setSize() {

        ed_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

                // Filtering is skipped until data has loaded; the query is lowercased before
                // filtering, and an empty box restores the full list.
                if (activity_list != null && !activity_list.isEmpty() && activities_adapter != null) {
                    activities_adapter.getFilter().filter(ed_search.getText().toString().toLowerCase());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


    }

    private void findIds() {
        expandableListView = findViewById(R.id.expand_list);
        layContent = findViewById(R.id.r1);
        list_exp = findViewById(R.id.list_exp);
        ed_search = findViewById(R.id.ed_search);
        img_back = findViewById(R.id.img_back);

        // The list stays hidden while layContent shows during loading; onPostExecute swaps the
        // two.
        list_exp.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the back image follows the same interstitial
                // path as the system back key.
                onBackPressed();
            }
        });
    }

    private void setAdapter() {
        // The adapter wraps the same activity_list instance that onPostExecute fills, so no list
        // is handed over later.
        activities_adapter = new Activities_Adapter(ActivitiesActivity.this, activity_list, featureAction) {
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                // The group is looked up again on every bind, so recycled row views get a listener
                // for their current position rather than a stale model.
                final ShortcutModel shortcutModel = (ShortcutModel) activities_adapter.getGroup(groupPosition);
                v.findViewById(R.id.layOption).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                        intent.putExtra(AppHelper.EXTRA_SHORTCUT_OBJECT, shortcutModel.getShortcutObject());
                        intent.putExtra("EXTRA_ICON", shortcutModel.getIcon_Array());
                        intent.putExtra(AppHelper.EXTRA_ACTION, str_widgetAction);
                        if("android.intent.action.CREATE_SHORTCUT".equals(str_widgetAction)) {
                            startActivityForResult(intent, 105);
                        } else {
                            startActivity(intent);
                        }
                    }
                });
                return v;
            }
        };
        expandableListView.setAdapter(activities_adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                // Returning false below lets ExpandableListView handle the click itself, which
                // expands or collapses the group.
                if (featureAction.equals("Apps")) {
                    ShortcutModel shortcutModel = (ShortcutModel) activities_adapter.getGroup(groupPosition);
                    Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                    intent.putExtra(AppHelper.EXTRA_SHORTCUT_OBJECT, shortcutModel.getShortcutObject());
                    intent.putExtra("EXTRA_ICON", shortcutModel.getIcon_Array());
                    intent.putExtra(AppHelper.EXTRA_ACTION, str_widgetAction);
                    if("android.intent.action.CREATE_SHORTCUT".equals(str_widgetAction)) {
                        startActivityForResult(intent, 105);
                    } else {
                        startActivity(intent);
                    }
                }

                return false;
            }

        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                ShortcutModel shortcutModelParent = (ShortcutModel) activities_adapter.getGroup(groupPosition);
                ShortcutModel shortcutModelChild = (ShortcutModel) activities_adapter.getChild(groupPosition, childPosition);
                // A fresh model is built from the parent app's shortcut object and then given the
                // child's package and activity component, so the launch targets that one activity.
                ShortcutModel shortcutModel = new ShortcutModel(shortcutModelParent.getShortcutObject());
                shortcutModel.setIntentComponentPackage(shortcutModelChild.getShortcutIntentComponentPackage(), shortcutModelChild.getShortcutIntentComponentActivityName(), shortcutModelChild.getShortcutIntentComponentActivity());
                Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                intent.putExtra(AppHelper.EXTRA_SHORTCUT_OBJECT, shortcutModel.getShortcutObject());
                // The icon comes from the parent app because child models are built without a
                // drawable.
                intent.putExtra("EXTRA_ICON", shortcutModelParent.getIcon_Array());
                intent.putExtra(AppHelper.EXTRA_ACTION, str_widgetAction);
                if("android.intent.action.CREATE_SHORTCUT".equals(str_widgetAction)) {
                    startActivityForResult(intent, 105);
                } else {
                    startActivity(intent);
                }
                return false;
            }
        });


    }

    private class FetchData_Activities extends AsyncTask<String, String, String> {
        // Filled and sorted off the main thread, then moved into activity_list in onPostExecute.
        private final ArrayList<ShortcutModel> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background scan starts, so a reload never
            // appends to old rows.
            activity_list.clear();
            layContent.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            layContent.setVisibility(View.GONE);

            // Only here, on the main thread, does the adapter's list change, followed at once by
            // notifyDataSetChanged.
            activity_list.addAll(loaded);
            activities_adapter.notifyDataSetChanged();
            list_exp.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(0);

            for (ApplicationInfo applicationInfo : applicationInfos) {
                final String app_name = packageManager.getApplicationLabel(applicationInfo).toString();
                final String package_name = applicationInfo.packageName;
                Drawable drawable;
                // Placeholder icon, replaced just below by the app's own icon; if that lookup
                // throws NameNotFoundException, the placeholder stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.create, getTheme());
                } else {
                    drawable = getResources().getDrawable(R.drawable.create);
                }
                try {
                    drawable = getPackageManager().getApplicationIcon(package_name);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A package that has gone since the listing throws NameNotFoundException here and
                // is skipped silently.
                try {
                    // activities is null when a package declares no activities; such apps are
                    // dropped because isValid stays false. Apps whose activities are all
                    // unexported still appear, with an empty child list.
                    ActivityInfo[] activityInfo = packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES).activities;
                    boolean isValid = false;
                    ArrayList<ShortcutModel> childList = new ArrayList<>();
                    if (activityInfo != null) {
                        isValid = true;

                        if(featureAction.equals("Activities")) {
                            for (ActivityInfo a : activityInfo) {
                                if (a.exported) {
                                    // Child label: "com.example.app.MainActivity" splits to last
                                    // part "MainActivity", and replace gives "Main". replace
                                    // removes every "Activity", so "ActivityListActivity" becomes
                                    // "List"; a name with no dots is used whole.
                                    String[] classNameSplit = a.name.split("\\.");
                                    childList.add(new ShortcutModel(package_name, classNameSplit[classNameSplit.length - 1].replace("Activity", ""), a.name));
                                }
                            }
                        }
                    }
                    if (isValid) {
                        ShortcutModel shortcutModel;
                        if(featureAction.equals("Activities")) {
                            shortcutModel = new ShortcutModel(app_name, package_name, drawable, childList, false);
                        } else {
                            // Any other mode gives each app an empty child list.
                            shortcutModel = new ShortcutModel(app_name, package_name, drawable, new ArrayList<ShortcutModel>(), false);
                        }
                        shortcutModel.setShortcutFeatureName(featureAction);
                        loaded.add(shortcutModel);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            // String.compareTo is case-sensitive, so uppercase sorts first: "Zoom" comes before
            // "alarm".
            Collections.sort(loaded, new Comparator<ShortcutModel>() {
                public int compare(ShortcutModel v1, ShortcutModel v2) {
                    return v1.getShortcutNameAppName().compareTo(v2.getShortcutNameAppName());
                }
            });

            // The result is unused; onPostExecute reads the loaded field instead.
            return null;
        }
    }

    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again and a new interstitial manager
        // replaces the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd(){
        // A shown interstitial closes this screen through BackScreen; a failure re-arms the flag
        // and closes it too.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                // Cleared after a shown ad, while the failure path below sets it true before
                // closing.
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The manager is null only before the first onResume; in that case the screen closes
        // directly.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        overridePendingTransition(0, 0);
    }


    private void BackScreen(){
        // Re-arms the open-ad flag on every exit path before finishing.
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        overridePendingTransition(0, 0);
    }
}
