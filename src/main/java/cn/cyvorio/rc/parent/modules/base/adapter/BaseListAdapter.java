/*
 * Generic ListView adapter over a list handed in at construction. Subclasses supply the number of
 * view types, the type of each position, a layout per type and a view holder per type. getView
 * inflates a row through the host's context, stores the holder as the tag, and calls the holder's
 * bindData with the item at that position. The host is also exposed through getParams.
 */
package cn.cyvorio.rc.parent.modules.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;

import java.util.List;

public abstract class BaseListAdapter<DataType> extends BaseAdapter implements ParamsProvider<DataType> {

    private List<DataType> items;
    private ContextProvider host;
    public BaseListAdapter(ContextProvider provider,List<DataType> items){
        this.items=items;
        this.host=provider;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows zero rows.
        if(items==null) return 0;
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DataType getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Despite its name, returning true inflates with the parent but does not attach, so the root's
     * layout_ attributes are resolved against the parent. Returning false inflates with no parent,
     * and those attributes are dropped.
     */
    protected boolean shouldAttachToRoot(int type){
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder;
        if(convertView==null){
            int type=getItemViewType(position);
            int layoutId=getLayoutRes(type);
            if(!shouldAttachToRoot(type)){
                convertView= LayoutInflater.from(this.host.getContext()).inflate(layoutId,null);
            }else {
                convertView = LayoutInflater.from(this.host.getContext()).inflate(layoutId, parent,false);
            }
            viewHolder=createViewHolder(type, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (BaseViewHolder) convertView.getTag();
        }
        // Empty item click listener; only the click tracking runs
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        // The item is read straight from the backing list, bypassing getItem.
        viewHolder.bindData(position,items.get(position));
        return convertView;
    }

    @Override
    public ContextProvider getParams() {
        return this.host;
    }

    protected abstract int getItemType(int position);

    public abstract BaseViewHolder createViewHolder(int type, View view);

    protected abstract int getItemTypeCount();
    protected abstract int getLayoutRes(int type);

    public List<DataType> getItems() {
        return items;
    }
}
