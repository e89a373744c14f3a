/*
 * Serves a fixed list of FragmentMelralor pages to a ViewPager: page i is fragments.get(i), and
 * the count is the list size.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melralor.appcore.core.FragmentMelralor;

import java.util.List;

public class SlidePagerAdapter extends FragmentPagerAdapter {

    private List<FragmentMelralor> fragments;

    public SlidePagerAdapter(FragmentManager fm, List<FragmentMelralor> fragments) {
        super(fm);
        // The caller's list is kept itself, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
