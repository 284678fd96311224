/*
 * ViewPager adapter over a replaceable list of fragments, backed by FragmentStatePagerAdapter.
 */
package com.solsabex.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面列表可整体替换的 ViewPager 适配器
 */
public class FragmentListPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private final List<T> items = new ArrayList<T>();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only replaces the list; the pager picks up the change when the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 列表替换后重新取所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate
        // all pages, even ones that did not change.
        return POSITION_NONE;
    }
}
