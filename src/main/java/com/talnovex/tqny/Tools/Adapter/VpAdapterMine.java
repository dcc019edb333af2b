/*
 * Feeds a caller-supplied list of fragments to a ViewPager, one page per entry and in list order.
 */
package com.talnovex.tqny.Tools.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的-ViewPager适配器
 */
public class VpAdapterMine extends FragmentPagerAdapter {

    private List<Fragment> listFragment;

    public VpAdapterMine(FragmentManager fm, List<Fragment> listFragment) {
        // In this mode only the page on screen reaches the resumed state; the other pages stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.listFragment = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }
}
