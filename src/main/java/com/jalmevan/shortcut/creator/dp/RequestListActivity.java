/*
 * Hosts a request list screen whose behaviour a subclass supplies through the OnActivity
 * callbacks. onCreate reads the launch extras, binds the views, registers the result launcher and
 * then calls onActivityCreate. Each resume loads the banner ad before calling onActivityResume.
 * startShortcutPreview either opens the preview plainly or, in widget mode, waits for its result
 * and relays an OK result with data to this activity's caller before finishing. A back press first
 * closes an open search box.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.jalmevan.shortcut.creator.dp.ui.RequestListPreview;
import com.google.android.material.snackbar.Snackbar;

public class RequestListActivity extends AppCompatActivity {
	/**
	 * Both flags stay false unless the launch extras carry them. widget comes from the
	 * "EXTRA_ACTION" key and decides how startShortcutPreview launches the preview.
	 */
	public boolean collection = false;
	public boolean widget = false;
	Animation push_animation;
	public Context context;
	public Bundle bundle;
	public PreferenceManager sharedPreferences;
	public RequestListPreview listPreview;
	
	public Button addButton;
	public LinearLayout linearLayout;
	public OnActivity onActivity;
	public ActivityResultLauncher<Intent> shortcutResult;
	protected void onCreate(Bundle savedInstanceState) {
		// Only a missing resource is caught and printed. If it is thrown before the last step, the
		// screen stays partly built and onActivityCreate is never called.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_request_list);
			push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
			context = this;
			sharedPreferences = new PreferenceManager(context);
			
			getWindow().setBackgroundDrawable(null);
			bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("EXTRA_ACTION")) {
					widget = bundle.getBoolean("EXTRA_ACTION");
				}
				if (bundle.containsKey("collection")) {
					collection = bundle.getBoolean("collection");
				}
			}
			// The activity casts itself here, so this throws ClassCastException unless the running
			// subclass implements OnActivity. It must be assigned before onActivityCreate and
			// onResume use it.
			onActivity = (OnActivity) context;
			InitViews();
			onActivity.onActivityCreate();
		} catch (Resources.NotFoundException resNot) {
			resNot.printStackTrace();
		}
	}
	
	public interface OnActivity {
		void onActivityCreate();
		void onActivityResume();
		void onActivityResult(int requestCode, Intent data);
		
		void onCreateMenu(Menu menu);
		
		void onOptionsItemSelected(int itemId);
		
		void onRefresh();
	}
	
	private void InitViews() {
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
		// Registered during onCreate because the activity-result API requires registration before
		// the activity starts. startShortcutPreview later depends on this launcher existing.
		shortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
			@Override
			public void onActivityResult(Object o) {
				RequestListActivity.this.onShortcutResult((ActivityResult) o);
			}
		});
	}
	
	public void onShortcutResult(ActivityResult activityResult) {
		// Only an OK result that carries data is passed to this activity's caller, and the
		// activity then finishes. A cancelled or empty result leaves the list open.
		if (activityResult.getResultCode() == RESULT_OK) {
			Intent data = activityResult.getData();
			if (data != null) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	
	public void startShortcutPreview(ShortcutObj shortcut){
		if (shortcut != null){
			Intent intent = new Intent(context, ShortcutPreviewActivity.class);
			intent.putExtra("Shortcut", shortcut);
			intent.putExtra("EXTRA_ACTION", widget);
			// In widget mode the preview's result is needed, so the preview goes through
			// shortcutResult. Otherwise it is a plain start and nothing comes back here.
			if (widget) {
				shortcutResult.launch(intent);
				return;
			}
			startActivity(intent);
		} else {
			// A null shortcut only shows a short Snackbar anchored on the list.
			Snackbar.make(listPreview, getString(R.string.error_intent_null), Snackbar.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * On the older result path, only RESULT_OK results reach the subclass, and the result code
	 * itself is not passed on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			onActivity.onActivityResult(requestCode, data);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner is reloaded on every resume, before the subclass callback runs.
		LoadBannerAd();
		onActivity.onActivityResume();
	}
	
	private void LoadBannerAd() {
		AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
	}
	
	public void onBackPressed() {
		// An open search box takes the first back press, and only a later press leaves the screen;
		// img_back follows the same path.
		if (listPreview.searchView.isSearchOpen()) {
			listPreview.searchView.closeSearch();
		} else {
			super.onBackPressed();
		}
	}
}
