/*
 * Hosts a searchable list screen whose behaviour comes from the running subclass, which must
 * implement OnActivity. onCreate reads two flags from the launch extras, wires the views and the
 * result launcher, then hands control to onActivityCreate. onResume reloads the banner ad before
 * calling onActivityResume. Choosing an item calls startShortcutPreview, which opens
 * ShortcutPreviewActivity either plainly or, in widget mode, for a result. That result is passed
 * straight back to this activity's own caller.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;
import com.jalmevan.shortcut.creator.dp.ui.ListPreview;
import com.google.android.material.snackbar.Snackbar;

public class ListActivity extends AppCompatActivity {

    public ListPreview listPreview;

    public Bundle bundle;
    public OnActivity onActivity;
    public PreferenceManager sharedPreferences;
    public Context context;
    public Button addButton;
    public LinearLayout linearLayout;

    /**
     * widget comes from the EXTRA_ACTION extra and switches previews to result mode; collection
     * comes from the "collection" extra. Both stay false when the extras or the keys are missing.
     */
    public boolean collection = false , widget = false ;
    public ActivityResultLauncher<Intent> shortcutResult;
    Animation push_animation;

    /**
     * Callbacks the hosting subclass supplies. ListActivity calls them at creation and resume, and
     * when an OK result arrives through the older onActivityResult path.
     */
    public interface OnActivity {
        void onActivityCreate();

        void onActivityResume();

        void onCreateMenu(Menu menu);

        void onOptionsItemSelected(int id);

        void onActivityResult(int requestCode, Intent data);

        void onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        context = this;
        sharedPreferences = new PreferenceManager(context);

        getWindow().setBackgroundDrawable(null);

        bundle = getIntent().getExtras();


        if(bundle != null){
            if (bundle.containsKey("EXTRA_ACTION")) {
                widget = bundle.getBoolean("EXTRA_ACTION");
            }
            if (bundle.containsKey("collection")) {
                collection = bundle.getBoolean("collection");
            }
        }

        // The cast throws ClassCastException unless the runtime class implements OnActivity.
        // InitViews runs first, so the callback already finds listPreview, addButton and the
        // launcher set up.
        onActivity = (OnActivity) context;
        InitViews();
        onActivity.onActivityCreate();

    }

    private void InitViews(){
        listPreview = findViewById(R.id.list_preview);
        linearLayout = findViewById(R.id.ly_add);
        addButton = findViewById(R.id.add);

        listPreview.setLinearLayoutManager();

        listPreview.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Registered during onCreate because registerForActivityResult must be called before the
        // activity is started.
        shortcutResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only an OK result that carries a data intent is forwarded. It becomes
                        // this activity's own result and the list closes, so a widget host
                        // receives the preview's output directly.
                        if (result.getResultCode() == RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            if(data != null){
                                setResult(RESULT_OK,data);
                                finish();
                            }
                        }
                    }
                });

    }

    public void startShortcutPreview(ShortcutObj shortcutObj){
        if (shortcutObj != null) {
            Intent intent = new Intent(context, ShortcutPreviewActivity.class);
            intent.putExtra("Shortcut", shortcutObj);
            // Passes the widget flag on, so the preview knows it was opened for a result.
            intent.putExtra("EXTRA_ACTION", widget);


            // Only widget mode uses the launcher; otherwise any result the preview sets is not
            // observed here.
            if(widget){
                shortcutResult.launch(intent);
            }else{
                startActivity(intent);
            }

        }
        else {
            Snackbar.make(listPreview, getString(R.string.error_intent_null), Snackbar.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the older request-code path reach the subclass only when OK, with the
        // request code passed through unchanged.
        if (resultCode == RESULT_OK) {
            onActivity.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadBannerAd();
        onActivity.onActivityResume();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adLayout);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open search box, and only the next press leaves the screen.
        if (listPreview.searchView.isSearchOpen()) {
            listPreview.searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }


}
