/*
 * Supplies a fixed list of fragments to a view pager, one page per position, and takes each page's
 * title from a parallel list at the same index.
 */
package com.eltavel.fitup.device.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CustomFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<String> titleText;

    public CustomFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments,
                                 List<String> title) {
        super(fm);
        this.context=context;
        this.fragments=fragments;
        titleText=title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the title list, so the fragment list must be at least as long
        // as it or getItem fails for the later positions.
        return titleText.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleText.get(position);
    }
}
