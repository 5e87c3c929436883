/*
 * Lists the system intent actions that resolve to an activity on this device, with a search box, a
 * banner ad and an interstitial on back. On a resume with an empty list, GetListData resolves each
 * action from system_intents off the main thread, sorts the matches by label and copies them into
 * shortcutObjects, which the adapter displays. Typing filters through the adapter's Filter;
 * clearing the text rebuilds the adapter over the same list. Back navigation goes through the
 * interstitial manager, whose callbacks close the screen and set is_show_interstitial_ad.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.adapter.Intent_Adapter;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.appads.MyInterstitialAdsManager;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText ed_intent_search;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    ImageView img_back;
    RelativeLayout layContent;
    /**
     * Filled on the main thread when GetListData finishes; the adapter wraps this same list
     * instance.
     */
    public ArrayList<ShortcutModel> shortcutObjects = new ArrayList<>();
    Intent_Adapter allIntentAdapter;
    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent);

        EUGeneralHelper.is_show_open_ad = true;

        findIds();
        setSize();
        setAdapter();
    }
    /**
     * Installs the search watcher: non-empty text is lowercased and passed to the adapter's
     * filter. Empty text replaces the adapter with a fresh one, which shows the full list again.
     * Nothing happens while allIntentAdapter is null.
     */
    private void setSize() {
        ed_intent_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (allIntentAdapter != null && !TextUtils.isEmpty(ed_intent_search.getText().toString())) {
                    allIntentAdapter.getFilter().filter(ed_intent_search.getText().toString().toLowerCase());
                } else if (allIntentAdapter != null && ed_intent_search.getText().toString().equals("")) {
                    setAdapter();
                }
            }
        });
    }

    private void findIds() {
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        recyclerView = findViewById(R.id.recycler_view);
        layContent  = findViewById(R.id.r1);
        ed_intent_search=findViewById(R.id.ed_intentsearch);
        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A one-column GridLayoutManager gives a single vertical list; a new adapter and layout
     * manager are built on every call, including each time the search box is cleared.
     */
    private void setAdapter() {
        int cols = 1;

        recyclerViewLayoutManager = new GridLayoutManager(this, cols);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        allIntentAdapter = new Intent_Adapter(this.shortcutObjects, this);
        recyclerView.setAdapter(allIntentAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
        // Loading runs only while the list is empty, so coming back after a successful load does
        // not query again, while a device where no action resolves reloads on every resume.
        if (shortcutObjects.size() == 0) {
            new GetListData().execute();
        }
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout banner_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(IntentActivity.this, banner_layout);
    }

    /**
     * Built on every resume. The success path closes the screen and then clears
     * is_show_interstitial_ad; the failure path sets it to true first.
     */
    private void LoadInterstitialAd(){
        interstitialAdManager = new MyInterstitialAdsManager(IntentActivity.this) {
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

    @Override
    public void onBackPressed() {

        if(interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(IntentActivity.this);
        }else{
            BackScreen();
            // With no manager, the flag is set to true after finishing, as on the failure path.
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }


    private class GetListData extends AsyncTask<String, String, String> {
        // Filled and sorted off the main thread, then moved into shortcutObjects in onPostExecute.
        private final ArrayList<ShortcutModel> loaded = new ArrayList<>();
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // layContent is hidden once loading is done; the shared list now takes the results, replacing
            // those of any earlier run, so notifyDataSetChanged shows them.
            layContent.setVisibility(View.INVISIBLE);
            shortcutObjects.clear();
            shortcutObjects.addAll(loaded);
            allIntentAdapter.notifyDataSetChanged();

        }

        @Override
        public String doInBackground(String... params) {
            // Both arrays are read by the same index, so strings_intents must follow the order of
            // system_intents and have at least as many entries.
            List<String> intentActions = Arrays.asList(getResources().getStringArray(R.array.system_intents));
            List<String> intentLabels = Arrays.asList(getResources().getStringArray(R.array.strings_intents));

            for (int i = 0; i < intentActions.size(); i++) {
                String action = intentActions.get(i);
                String label = intentLabels.get(i);
                Intent intent = new Intent(action);
                // Flags 0; an action is kept only if at least one activity handles it. Each kept
                // entry gets its label, the fixed settings package string, the action and a fixed
                // icon.
                List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
                if (resolves.size() > 0) {
                    loaded.add(new ShortcutModel(label, "com.android.settings", action, R.drawable.ic_launcher_background, "Intent"));
                }
            }

            // String.compareTo sorts case-sensitively, so labels starting with uppercase letters
            // come before lowercase ones.
            Collections.sort(loaded, new Comparator<ShortcutModel>() {
                @Override
                public int compare(ShortcutModel s1, ShortcutModel s2) {
                    return s1.getShortcutNameLabel().compareTo(s2.getShortcutNameLabel());
                }
            });

            return null;
        }
    }
}
