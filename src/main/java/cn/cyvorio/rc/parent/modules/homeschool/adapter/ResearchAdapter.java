/*
 * Renders a survey in a RecyclerView as a header followed by selectable options, all taken from
 * the items list of a ResearchDetailResult. Item type 0 becomes a ResearchHeaderViewHolder and
 * type 1 a ResearchOptionViewHolder. Option holders also receive the whole list, the fragment and
 * this adapter, so they can act across options and refresh the list. Because items is the same
 * list object as detail.items, selection flags changed on these items are seen by whoever holds
 * the detail.
 */
package cn.cyvorio.rc.parent.modules.homeschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchDetailResult;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchHeader;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchOption;
import cn.cyvorio.rc.parent.modules.homeschool.viewholder.ResearchHeaderViewHolder;
import cn.cyvorio.rc.parent.modules.homeschool.viewholder.ResearchOptionViewHolder;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.List;

public class ResearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ResearchItem> items;
    private Context context;
    private ResearchDetailResult detail;
    private BaseUIFragment fragment;

    public ResearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(ResearchDetailResult detail, BaseUIFragment fragment) {
        this.detail = detail;
        this.fragment = fragment;
        // Aliases the detail's list rather than copying it, so detail must not be null here.
        this.items = detail.items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ResearchHeaderViewHolder) {
            // The casts assume type 0 items are ResearchHeader and type 1 items are
            // ResearchOption; a mismatch throws ClassCastException.
            ResearchHeader header = (ResearchHeader) items.get(i);
            ResearchHeaderViewHolder viewHolder = (ResearchHeaderViewHolder) holder;
            viewHolder.bind(i, header, fragment);
        } else if (holder instanceof ResearchOptionViewHolder) {
            ResearchOption option = (ResearchOption) items.get(i);
            ResearchOptionViewHolder viewHolder = (ResearchOptionViewHolder) holder;
            viewHolder.bind(i, option, items, fragment, this);
        }
    }

    @Override
    public int getItemCount() {
        // Stays zero until setData runs, so no other method reads items before then.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 get a holder; any other type returns null.
        if (type == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_research_header, viewGroup, false);
            holder = new ResearchHeaderViewHolder(view);
        } else if (type == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_research, viewGroup, false);
            holder = new ResearchOptionViewHolder(view);
        }
        return holder;
    }


    private final int typeHeader = 1;
    private final int typeItem = 2;
}
