/*
 * Feeds a list view from a List that the adapter keeps by reference and notifies observers after
 * each change made through it; subclasses supply getView. A null list reads as empty.
 */
package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * adapter for list page, with additional methods
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected Context context;

    private List<T> items;

    public ListDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // An index at or beyond the size yields null instead of an exception.
        if (items == null || i >= items.size()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when an item is removed.
        return i;
    }

    public void setItems(List<T> items) {
        // The caller's list is stored, not copied, so later direct edits show only after the next
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> addList) {
        // Has no effect until setItems has supplied a list.
        if (items != null) {
            this.items.addAll(addList);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItem(T item) {
        // List.remove takes out the first equal element, and the notify happens only when one was
        // found.
        if (this.items.contains(item)) {
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

}
