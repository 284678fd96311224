/*
 * Lists a notice detail in a RecyclerView as a header row followed by reply rows. Each ListItem's
 * type picks the row: 0 builds a NoticeViewHolder and 1 builds a ReplyViewHolder. Binding is
 * handed to the holder together with the owning fragment. setData must be called before any rows
 * appear, and reply rows also receive the item click listener as their delete listener.
 */
package cn.cyvorio.rc.parent.modules.homeschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.model.ListItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.NoticeDetailResult;
import cn.cyvorio.rc.parent.modules.homeschool.viewholder.NoticeViewHolder;
import cn.cyvorio.rc.parent.modules.homeschool.viewholder.ReplyViewHolder;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class OralWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NoticeDetailResult detail;
    private Context context;
    private OnItemClickListener itemClickListener;
    private BaseUIFragment fragment;

    public OralWorkAdapter(Context context) {
        this.context = context;
    }

    public void setData(NoticeDetailResult detail, BaseUIFragment fragment) {
        this.fragment = fragment;
        this.detail = detail;
        // Redraws every row. The detail is held by reference, so later changes to its items show
        // up at the next refresh.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ListItem item = detail.items.get(i);
        if (holder instanceof NoticeViewHolder){
            NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
            noticeViewHolder.bind(item, fragment);
        } else if (holder instanceof ReplyViewHolder){
            ReplyViewHolder replyViewHolder = (ReplyViewHolder)holder;
            // Reply holders get the adapter position, so a delete click can report which item it
            // refers to.
            replyViewHolder.bind(i, item, fragment);
            replyViewHolder.setDeleteListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Stays zero until setData supplies a detail with a non-null items list, so
        // getItemViewType and onBindViewHolder are not reached before then.
        return detail != null&&detail.items!=null ? detail.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return detail.items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 get a holder; any other type returns null.
        if (type == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_oral_work_header, viewGroup, false);
            holder = new NoticeViewHolder(view);
        } else if (type == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_oral_work, viewGroup, false);
            holder = new ReplyViewHolder(view);
        }
        return holder;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
