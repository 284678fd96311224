/*
 * Base class that holds a list of items and builds one view per item for DynamicGridView and
 * DynamicHorizonView. Subclasses implement getView, and those views call getItemCount, getItem and
 * registerObserver.
 */
package cn.cyvorio.rc.parent.widgets.dynamicview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicItemAdapter<T> {
    protected LayoutInflater inflater;
    protected List<T> items;
    private List<ItemDataObserver> observers;
    protected Context context;

    public DynamicItemAdapter(Context context, List<T> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public int getItemCount() {
        // A null list counts as empty, so the views build nothing; getItem itself does not check
        // for null.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The list is created on first use and grows on every call, so attaching the same adapter
     * again adds the observer again.
     */
    public void registerObserver(ItemDataObserver observer) {
        if (observers == null) {
            observers = new ArrayList<ItemDataObserver>();
        }
        observers.add(observer);
    }

    /**
     * DynamicGridView and DynamicHorizonView always pass null as convertView, so each call must
     * return a new view.
     */
    public abstract View getView(int position, T item, View convertView, ViewGroup parent);

    public interface ItemDataObserver {
    }
}
