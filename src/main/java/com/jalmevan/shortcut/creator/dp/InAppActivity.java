/*
 * Shows a searchable list of activities, launches the chosen one with the CREATE_SHORTCUT action
 * and turns its reply into a shortcut preview. onActivityCreate sets up the adapter, the search
 * filter and the result launcher; onActivityResume loads data when the adapter is empty, and
 * onRefresh always reloads. loadData runs LoadCustomAppsTask on the thread pool and passes its
 * list to onAppsLoaded. Reply extras go through SettingsUtils.customSettingsShortcut into
 * startShortcutPreview.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.jalmevan.shortcut.creator.dp.adapter.CustomAdapter;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.util.List;

public class InAppActivity extends ListActivity implements ListActivity.OnActivity {
    private CustomAdapter adapter_inapp;
    ActivityResultLauncher<Intent> customResult;
    MyInterstitialAdsManager interstitialAdManager;
    private LoadCustomAppsTask loadTask;

    @Override
    public void onActivityResult(int requestCode, Intent data) {
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(int id) {
    }

    @Override
    public void onActivityCreate() {
        this.adapter_inapp = new CustomAdapter(this.context, this.context.getPackageManager());
        this.listPreview.setSearchView(this.adapter_inapp.getFilter());
        this.listPreview.recyclerView.setAdapter(this.adapter_inapp);
        // The Activity Result API requires registration before the activity reaches STARTED, so
        // this call belongs in creation-time setup.
        this.customResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                InAppActivity.this.onCustomShortcutResult((ActivityResult) result);
            }
        });
        this.adapter_inapp.setListener(new CustomAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    InAppActivity.this.click_item(view, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only a RESULT_OK reply with non-null data and extras produces a preview; cancelled or empty
     * replies are ignored.
     */
    public void onCustomShortcutResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    startShortcutPreview(SettingsUtils.customSettingsShortcut(this.context, extras));
                }
            }
        }
    }

    public void click_item(View view, int position) {
        try {
            ResolveInfo item = this.adapter_inapp.getItem(position);
            // The explicit component targets the tapped activity; if it can't be launched, the
            // exception is logged and nothing else happens.
            this.customResult.launch(new Intent("android.intent.action.CREATE_SHORTCUT").setComponent(new ComponentName(item.activityInfo.packageName, item.activityInfo.name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResume() {
        if (this.adapter_inapp.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Shows the loader and empties the adapter first, then cancels a previous task that is still
     * RUNNING before replacing it.
     */
    public void loadData() {
        this.listPreview.showLoadingScreen();
        this.adapter_inapp.clearList();
        LoadCustomAppsTask loadCustomAppsTask = this.loadTask;
        if (loadCustomAppsTask != null && loadCustomAppsTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
        LoadCustomAppsTask newTask = new LoadCustomAppsTask(getPackageManager(), new OnAsyncTaskFinished() {
            @Override
            public void onAsyncTaskFinished(Object result) {
                InAppActivity.this.onAppsLoaded((List) result);
            }
        });
        this.loadTask = newTask;
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void onAppsLoaded(List list) {
        this.adapter_inapp.setDataList(list);
        this.listPreview.hideLoadingScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadInterstitialAd();
    }

    /**
     * A shown ad clears is_show_interstitial_ad and a failed one sets it; both outcomes close the
     * screen through BackScreen.
     */
    private void LoadInterstitialAd() {
        this.interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                InAppActivity.this.BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                InAppActivity.this.BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search (ListActivity); only then does it leave the screen.
        if (this.listPreview.searchView.isSearchOpen()) {
            super.onBackPressed();
            return;
        }
        MyInterstitialAdsManager myInterstitialAdsManager = this.interstitialAdManager;
        if (myInterstitialAdsManager != null) {
            myInterstitialAdsManager.ShowInterstitialAd(this);
        } else {
            // With no ad manager the screen closes at once and the flag is set, as after a failed
            // ad.
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
