/*
 * Generic RecyclerView adapter over a list handed in at construction. Subclasses decide the view
 * type of each position and build a BaseViewHolder for each type. Binding passes the position and
 * its item to the holder's bindData. The host supplies the context used for inflation and is
 * returned by getParams.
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

public abstract  class BaseRecyclerAdapter<DataType>  extends RecyclerView.Adapter implements ParamsProvider<DataType> {
    private List<DataType> items;
    private ContextProvider host;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast back to BaseViewHolder, which works because it was created by
        // createItemHolder.
        bindItem((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whatever createItemHolder returns must also be a RecyclerView.ViewHolder, or this cast
        // throws ClassCastException.
        return (RecyclerView.ViewHolder) createHolder(parent,viewType);
    }

    public BaseRecyclerAdapter(ContextProvider contextProvider, List<DataType> items){
        this.items=items;
        this.host=contextProvider;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero items.
        if(items==null) return 0;
        return items.size();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(viewType,parent);
    }

    /**
     * Helper for subclasses. It inflates with the parent so layout params apply, and passes false
     * because RecyclerView attaches the view itself.
     */
    protected View inflateItemView(int resId,ViewGroup parent){
        return LayoutInflater.from(this.host.getContext()).inflate(resId,parent,false);
    }

    protected abstract int getItemType(int pos);

    public void bindItem(BaseViewHolder viewHolder, int position) {
        viewHolder.bindData(position,items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public ContextProvider getParams() {
        return this.host;
    }

    public abstract BaseViewHolder createItemHolder(int viewType, ViewGroup parent);

    public List<DataType> getItems() {
        return items;
    }
}
