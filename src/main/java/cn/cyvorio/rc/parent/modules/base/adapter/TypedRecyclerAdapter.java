/*
 * Generic RecyclerView adapter in which each holder has the concrete type T. It inflates a layout
 * for each new holder, lets the subclass wrap the view in T, and binds by passing the position and
 * its item to the holder's bindData. The host supplies the inflation context and is returned by
 * getParams.
 */
package cn.cyvorio.rc.parent.modules.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;

import java.util.List;

public abstract  class TypedRecyclerAdapter<T extends BaseViewHolder<DataType>,DataType>  extends RecyclerView.Adapter implements ParamsProvider<DataType> {
    private List<DataType> items;
    private ContextProvider host;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast to T holds because every holder comes from wrapHolder.
        bindItem((T) (BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (BaseViewHolder) createHolder(parent,viewType);
    }

    public TypedRecyclerAdapter(ContextProvider contextProvider, List<DataType> items){
        this.items=items;
        this.host=contextProvider;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items==null) return 0;
        return items.size();
    }

    public T createHolder(ViewGroup parent, int viewType) {
        // The view type is passed to getItemType, and its result is inflated as a layout resource,
        // so subclasses must return a layout id from it. getItemViewType is not overridden here,
        // so RecyclerView's default view type 0 is what arrives.
        int resuid=getItemType(viewType);
        View view= LayoutInflater.from(this.host.getContext()).inflate(resuid,parent,false);
        return wrapHolder(view);
    }

    protected abstract int getItemType(int pos);

    public void bindItem(T viewHolder, int position) {
        // The item is read from the list that was given to the constructor.
        viewHolder.bindData(position,items.get(position));
    }

    @Override
    public ContextProvider getParams() {
        return this.host;
    }

    public abstract T wrapHolder(View view);
}
