/*
 * Lists RequestedObject entries inside the RequestListActivity frame and opens a shortcut preview
 * for the one tapped. A LoadRequestedTask fills the adapter on the thread pool when the list is
 * empty on resume or when the user refreshes, and the loading screen stays up until the result
 * arrives. Each resume also builds an interstitial manager; back closes an open search first,
 * otherwise it shows the interstitial, and both of its callbacks finish the screen.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;

import com.jalmevan.shortcut.creator.dp.adapter.RequestedAdapter;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;

import java.util.List;

public class UserRequestActivity extends RequestListActivity implements RequestListActivity.OnActivity {

    RequestedAdapter adapter_requested;
    LoadRequestedTask loadTask;

    //AdsManager
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onActivityCreate() {
        // The adapter's filter is given to the search view, so typing in search narrows the same
        // list the recycler shows.
        adapter_requested = new RequestedAdapter(context);
        listPreview.setSearchView(adapter_requested.getFilter());
        listPreview.recyclerView.setAdapter(adapter_requested);
        adapter_requested.setListener(new RequestedAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                onRequestedItemClick(v, position);
            }
        });
    }


    /**
     * RequestedUtils.shortcut turns the tapped entry into a ShortcutObj for startShortcutPreview;
     * position must be a valid adapter index.
     */
    public void onRequestedItemClick(View v, int position) {
        RequestedObject item = adapter_requested.getItem(position);

        ShortcutObj preview = RequestedUtils.shortcut(context, item);
        startShortcutPreview(preview);
    }

    /**
     * This screen adds no menu items, handles no options and ignores activity results.
     */
    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(int itemId) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onActivityResume() {
        // Loading only when empty keeps the current list when the user comes back from a preview;
        // onRefresh is the path that forces a reload.
        if (adapter_requested.isEmpty()) {
            loadData();
        }
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        // The old rows are cleared first, so they are gone while the new load runs.
        adapter_requested.clearList();

        // A task that is still running is cancelled with interruption before the new one starts.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new LoadRequestedTask(getResources(), getPackageManager(), new OnAsyncTaskFinished() {
            @Override
            public void onAsyncTaskFinished(Object result) {
                // The result is cast without a check, so the task must hand back a List of
                // RequestedObject.
                List<RequestedObject> requestedList = (List<RequestedObject>) result;
                loadData(requestedList);
            }
        });
        // THREAD_POOL_EXECUTOR lets the load run in parallel with other AsyncTasks instead of
        // queueing behind them on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData(List<RequestedObject> requestedList) {
        adapter_requested.setDataList(requestedList);
        listPreview.hideLoadingScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent(){
        LoadInterstitialAd();//InterstitialAd
    }

    //Load InterstitialAd
    private void LoadInterstitialAd(){
        // A new manager replaces the previous one on every resume. Both callbacks finish the
        // screen: success leaves is_show_interstitial_ad false and failure leaves it true.
        interstitialAdManager = new MyInterstitialAdsManager(UserRequestActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad =false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad =true;
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search (RequestListActivity); only then does it leave the screen.
        if (listPreview.searchView.isSearchOpen()) {
            super.onBackPressed();
            return;
        }
        // With a manager, back shows the interstitial and its callbacks close the screen; without
        // one, the screen finishes directly.
        if (interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(UserRequestActivity.this);
        }else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad =true;
        }
        overridePendingTransition(0, 0);
    }

    //BackScreen
    private void BackScreen(){
        // Every exit from this screen other than closing the search ends here. It sets
        // is_show_open_ad, finishes the activity and suppresses the close animation.
        EUGeneralHelper.is_show_open_ad =true;
        finish();
        overridePendingTransition(0, 0);
    }
}
