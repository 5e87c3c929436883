package com.jalmevan.shortcut.creator.dp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalmevan.shortcut.creator.dp.FileManager.fragment.FileTab;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Only index 0 is backed. getCount returns 1, so any other index would get null; raising
        // the count needs a matching case here.
        switch (index) {
            case 0:
                return new FileTab();
        }

        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 1;
    }

}
