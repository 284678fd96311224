/*
 * Feeds a RecyclerView a flat list of RecordItem rows of three kinds: a load-more footer, a time
 * header or a single record, chosen by each item's type number. The list given to setItems is held
 * by reference, and addItems appends to that same list while telling the view that the footer row
 * was removed and the new rows were inserted. Select mode is read when record holders are created
 * and on each bind. refreshAllItems and refreshItem send a "cy" payload so that record rows redraw
 * only their selection instead of binding fully.
 */
package com.cyvorio.rc.ocr.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.utils.CollectionUtils;
import com.cyvorio.rc.ocr.GridSpanUtils;
import com.cyvorio.rc.ocr.OnItemClickListener;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.holder.CorrectRecordViewHolder;
import com.cyvorio.rc.ocr.holder.LoadMoreViewHolder;
import com.cyvorio.rc.ocr.holder.TimeViewHolder;
import com.cyvorio.rc.ocr.model.RecordItem;
import com.cyvorio.rc.ocr.model.RecordListResponse.DayRecord;

import java.util.List;

public class CorrectRecordAdapter extends RecyclerView.Adapter {

    /**
     * Used both when holders are created and when they are bound, so a change shows on screen only
     * after refreshAllItems or refreshItem.
     */
    private boolean selectMode;
    protected List<RecordItem> items;
    protected OnItemClickListener itemClickListener;

    public void setItems(List<RecordItem> items) {
        this.items = items;
    }

    /**
     * Does nothing while no list has been set; with 10 rows held and 5 new ones, index is 10 and
     * rows 10 to 14 are reported as inserted.
     */
    public void addItems(List<RecordItem> items) {
        //index为数据插入的位置，也就是loadmore的位置
        if (this.items != null) {
            int index = this.items.size();
            this.items.addAll(items);
            // The caller has already taken the load-more row out of the list: that row goes, and the
            // new rows come in its place.
            notifyItemRemoved(index);
            notifyItemRangeInserted(index, items.size());
        }
    }

    public List<RecordItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The numbers come from RecordItem.getItemType through getItemViewType.
        switch (viewType) {
            case 1000: // 加载更多
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_foot, parent, false);
                viewHolder = new LoadMoreViewHolder(view);
                break;
            case 1001: // 时间
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orc_correct_record_time_holder, parent, false);
                viewHolder = new TimeViewHolder(view2);
                break;
            case 1002: // 单条记录
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.orc_correct_record_single_info_item, parent, false);
                viewHolder = new CorrectRecordViewHolder(view3, selectMode);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows get no binding here; record rows get the listener again on each bind
        // because holders are reused for other positions.
        if (holder instanceof CorrectRecordViewHolder) {
            ((CorrectRecordViewHolder) holder).setItemClickListener(itemClickListener);
            ((CorrectRecordViewHolder) holder).bindItem(getItem(position), selectMode, position);
        } else if (holder instanceof TimeViewHolder) {
            ((TimeViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Any non-empty payload, such as "cy" from the refresh methods, only updates the selection
        // state and expects the record item's value to be a DayRecord.
        if (holder instanceof CorrectRecordViewHolder && !CollectionUtils.isEmpty(payloads)) {
            ((CorrectRecordViewHolder) holder).bindSelection((DayRecord) getItem(position).getValue(), selectMode);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        GridSpanUtils.setupSpanLookup(recyclerView, this);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        RecordItem item = getItem(position);
        // A position outside the list gives -1.
        return item != null ? item.getItemType() : -1;
    }

    public RecordItem getItem(int position) {
        // Negative or out-of-range positions give null instead of throwing.
        if (items != null && items.size() != 0 && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void refreshAllItems() {
        // Needs a list to have been set first, since items.size() is read without a null check.
        notifyItemRangeChanged(0, items.size(), "cy");
    }

    public void refreshItem(int pos) {
        notifyItemChanged(pos, "cy");
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
