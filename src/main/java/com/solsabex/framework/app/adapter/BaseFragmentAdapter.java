/*
 * Feeds a replaceable list of BaseUIFragment pages to a ViewPager through FragmentPagerAdapter;
 * setItems swaps the whole list and triggers a refresh.
 */
package com.solsabex.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 中的页面列表; 页面可见与否经 setUserVisibleHint 转给 BaseUIFragment.setVisibleToUser
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseUIFragment> items = new ArrayList<BaseUIFragment>();

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<BaseUIFragment> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from object identity rather than position, so after setItems reorders pages,
        // each fragment instance is matched by its own id and not by the one stored for that slot.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Gives a page's new index after setItems, or POSITION_NONE when it is gone, so
        // notifyDataSetChanged moves or drops each page.
        int index = items.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
