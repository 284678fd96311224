/*
 * Holds a caller-supplied list of items plus a context and an inflater built from it, and leaves
 * building each item's view to subclasses through getView.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemListAdapter<T> {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * A null list reports zero items, but getItem has no such guard and fails on a null list or an
     * out-of-range position.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(int position, final T item, ViewGroup parent);
}
