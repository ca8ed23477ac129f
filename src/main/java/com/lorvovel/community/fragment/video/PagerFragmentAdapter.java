package com.lorvovel.community.fragment.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager over a fixed array of fragments. Each page's tab title is the "title" string its
 * callers put into that fragment's arguments.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public PagerFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle arguments = fragments[position].getArguments();
        return arguments == null ? null : arguments.getString("title");
    }
}
