/*
 * Delegating expandable-list adapter that answers every data and view query from the wrapped
 * adapter. An observer registered on the wrapped adapter passes its change and invalidation events
 * on to this adapter's own observers, so a list bound to the wrapper refreshes when the wrapped
 * data changes. FloatingGroupExpandableListView's typed setAdapter accepts only this type.
 */
package com.cyvorio.dotread.widgets.fgelv;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Wraps an ExpandableListAdapter for FloatingGroupExpandableListView; every call is passed on.
 */
public class FloatingGroupAdapter extends BaseExpandableListAdapter {

    private final ExpandableListAdapter wrapped;

    public FloatingGroupAdapter(ExpandableListAdapter wrapped) {
        this.wrapped = wrapped;
        // Each constructor call registers a new observer and none is ever unregistered, so
        // wrapping one adapter twice leaves two observers, each notifying its own wrapper.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Returns the very adapter passed in, so callers can reach methods that the
     * ExpandableListAdapter interface does not expose.
     */
    public ExpandableListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getGroupCount() {
        return wrapped.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    /**
     * convertView is passed through unchanged, so view recycling works however the wrapped adapter
     * handles it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }
}
