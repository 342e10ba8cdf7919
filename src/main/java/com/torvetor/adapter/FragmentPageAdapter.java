/*
 * Supplies ViewPager2 pages from a caller-owned list of ready-made Fragment instances: the page
 * count is the list size, and each position returns the fragment at that index.
 */
package com.torvetor.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;
    
    public FragmentPageAdapter(Fragment fragment, List<Fragment> fragments){
        super(fragment);
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}
