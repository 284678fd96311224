/*
 * Feeds an ExpandableListView from a CategaryData catalog, with groups as headers and their items
 * as children. The constructor works out which lesson holds the given pager position and stores it
 * in two public position fields, which getChildView compares to mark that row as selected. Tapping
 * a lesson moves those fields to it and posts a PlayEvent with the lesson's pager position on the
 * default EventBus.
 */
package com.cyvorio.dotread.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.CategaryData;
import com.cyvorio.dotread.event.PlayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Contents of a book: units as groups, lessons as children. The lesson holding the page being
 * read is marked, and tapping a lesson turns the reader to its page.
 */
public class CategaryAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final CategaryData data;

    /**
     * Stays 0, the first lesson, when no lesson starts at or before the page or the catalog is
     * empty; the same holds for the child field.
     */
    public int lastReadGroupPosition;

    public int lastReadChildPosition;

    public CategaryAdapter(Activity activity, CategaryData data, int pageIndex) {
        this.activity = activity;
        this.data = data;
        findReadPosition(pageIndex);
    }

    /**
     * The read lesson is the last one starting at or before the page, e.g. lessons at pages 0, 4
     * and 9 with page 6 give the lesson at 4.
     */
    private void findReadPosition(int pageIndex) {
        // Scans every lesson and keeps the last one in list order that qualifies, so the result is
        // the lesson that covers the page only when the catalog is listed in page order.
        for (int i = 0; i < data.groups.size(); i++) {
            CategaryData.CatalogGroup group = data.groups.get(i);
            for (int j = 0; j < group.items.size(); j++) {
                if (group.items.get(j).pageIndex <= pageIndex) {
                    lastReadGroupPosition = i;
                    lastReadChildPosition = j;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return data.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.groups.get(groupPosition).items.size();
    }

    @Override
    public CategaryData.CatalogGroup getGroup(int groupPosition) {
        return data.groups.get(groupPosition);
    }

    @Override
    public CategaryData.CatalogItem getChild(int groupPosition, int childPosition) {
        return data.groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_dotread_categary_group, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_categary_group_title);
        titleView.setText(getGroup(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_dotread_categary_child, null);
        }
        final CategaryData.CatalogItem item = getChild(groupPosition, childPosition);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_categary_child_title);
        titleView.setText(item.title);
        // Sets the title's selected state, which the row layout can style to mark the lesson being
        // read.
        titleView.setSelected(groupPosition == lastReadGroupPosition && childPosition == lastReadChildPosition);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the mark to this lesson for rows bound from now on.
                lastReadGroupPosition = groupPosition;
                lastReadChildPosition = childPosition;
                // The reader turns to the page and the dialog closes on this event.
                EventBus.getDefault().post(new PlayEvent(item.pageIndex, PlayEvent.PlaySource.FROM_CATEGARY));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
