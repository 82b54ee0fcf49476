/*
 * Feeds a FragmentPagerAdapter from two parallel lists, where the fragment and the title at the
 * same index form one page. The page count follows the fragment list, so titles needs at least as
 * many entries or getPageTitle throws on the extra positions.
 */
package com.peltebex.halozhuge.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<String> titles;
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        new ArrayList<>();
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(fragments);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
