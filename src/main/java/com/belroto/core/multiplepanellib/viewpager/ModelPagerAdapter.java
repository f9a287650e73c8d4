/*
 * Serves a ViewPager from a PagerModelManager: the page count, each fragment and each title are
 * read by position from the manager's two lists, so those lists must stay the same length and in
 * the same order.
 */
package com.belroto.core.multiplepanellib.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over a PagerModelManager's fragments, with their titles as page titles.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {
    private final PagerModelManager manager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return manager.fragments.get(position);
    }

    @Override
    public int getCount() {
        return manager.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the fragments list throws IndexOutOfBoundsException here for
        // the pages past its end.
        return manager.titles.get(position);
    }
}
