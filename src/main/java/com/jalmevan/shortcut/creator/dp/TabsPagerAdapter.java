package com.jalmevan.shortcut.creator.dp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalmevan.shortcut.creator.dp.FileManager.fragment.FileTab;
import com.jalmevan.shortcut.creator.dp.FileManager.fragment.FolderTab;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Index 0 is the file page, index 1 the folder page; getCount must match.
        switch (index) {
            case 0:
                return new FileTab();
            case 1:
                return new FolderTab();
        }

        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 2;
    }

}
