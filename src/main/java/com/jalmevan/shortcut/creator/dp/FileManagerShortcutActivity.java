/*
 * Hosts a two-page ViewPager filled by TabsPagerAdapter, with two custom tab views kept in step
 * with the visible page. Tapping a tab restyles both tabs and moves the pager. Swiping fires
 * onPageSelected, which applies the same styling, so either path leaves the highlight on the
 * current page. Each resume asks AdNetworkClass to show a banner in the ad_layout container.
 * Leaving by the back button or the back icon sets EUGeneralHelper.is_show_open_ad to true and
 * finishes the activity with no exit animation.
 */
package com.jalmevan.shortcut.creator.dp;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;

public class FileManagerShortcutActivity extends AppCompatActivity {

    /**
     * Built in onCreate over the support fragment manager; the code here pairs page 0 with the
     * picture tab and page 1 with the quotes tab.
     */
    private TabsPagerAdapter mAdapter;

    Animation push_animation;
    private ViewPager viewPager;
    ImageView p_selector, q_selector;
    TextView picture_txt, quotes_txt;

    RelativeLayout picture_tab, quotes_tab;

    ImageView img_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_shortcut);

        // The shared flag is raised here on creation and again in BackScreen on the way out.
        EUGeneralHelper.is_show_open_ad = true;

        picture_tab = findViewById(R.id.picture_tab);
        quotes_tab = findViewById(R.id.quotes_tab);

        picture_txt = findViewById(R.id.picture_txt);
        quotes_txt = findViewById(R.id.quotes_txt);

        p_selector = findViewById(R.id.p_selector);
        q_selector = findViewById(R.id.q_selector);

        img_back = findViewById(R.id.img_back);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(mAdapter);

        // Selected tab style is text_strong text with the w_circle marker, and the other tab gets
        // blue_tab text with u_circle. The tap applies this directly as well as moving the pager,
        // so the tabs restyle without waiting for the page-change callback.
        picture_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picture_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                        R.color.text_strong));
                p_selector.setImageResource(R.drawable.w_circle);
                quotes_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                        R.color.blue_tab));
                q_selector.setImageResource(R.drawable.u_circle);
                viewPager.setCurrentItem(0);
            }
        });

        quotes_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picture_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                        R.color.blue_tab));
                p_selector.setImageResource(R.drawable.u_circle);
                quotes_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                        R.color.text_strong));
                q_selector.setImageResource(R.drawable.w_circle);
                viewPager.setCurrentItem(1);
            }
        });

        // Mirrors the tab-click styling for swipes; only positions 0 and 1 are handled, so any
        // other index would leave the previous styling in place.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    picture_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                            R.color.text_strong));
                    p_selector.setImageResource(R.drawable.w_circle);
                    quotes_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                            R.color.blue_tab));
                    q_selector.setImageResource(R.drawable.u_circle);
                } else if (position == 1) {
                    picture_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                            R.color.blue_tab));
                    p_selector.setImageResource(R.drawable.u_circle);
                    quotes_txt.setTextColor(ContextCompat.getColor(FileManagerShortcutActivity.this,
                            R.color.text_strong));
                    q_selector.setImageResource(R.drawable.w_circle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sends the toolbar back icon through onBackPressed so both ways out share BackScreen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so the banner is requested again each time
        // the activity returns to the foreground.
        AdMobConsent();
    }

    /**
     * Forwards straight to LoadBannerAd with no other step.
     */
    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        // Passes the ad_layout container from the current layout, and the banner is shown inside
        // it.
        AdNetworkClass.ShowBannerAd(FileManagerShortcutActivity.this,
                findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes the activity; BackScreen then raises the
        // shared flag and calls overridePendingTransition(0, 0) to drop the exit animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        FileManagerShortcutActivity.this.finish();
        overridePendingTransition(0, 0);
    }
}
