/*
 * Shows MediaItem cells in a RecyclerView grid and keeps their check marks in step with a shared
 * AlbumSelectionManager. Each bind sizes the cell from screen width and span count. It then draws
 * a selection number when the config is countable, or a plain on/off check otherwise, and disables
 * unselected cells once the manager is full. A check click adds or removes the item, tells the
 * selection listener, then repaints all visible cells, since one change can shift the numbers and
 * enabled states of others. The RecyclerView must use a GridLayoutManager, because sizing and
 * refresh both cast to it.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.scanthing.newalbum.AlbumConfig;
import com.cyvorio.rc.ocr.scanthing.newalbum.AlbumSelectionManager;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;
import com.cyvorio.rc.ocr.scanthing.widget.MediaGrid;

import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter implements MediaGrid.OnMediaGridClickListener {

    private final Context context;
    /**
     * Cached cell width in pixels; 0 means not yet computed, so it is worked out on the first bind
     * and reused after that.
     */
    private int itemWidth;
    private final ArrayList<MediaItem> items;
    private final AlbumSelectionManager selectionManager;
    private AlbumConfig albumConfig;
    private RecyclerView recyclerView;
    private OnSelectionChangedListener changeListener;
    private OnItemClickListener clickListener;

    public MediaGridAdapter(Context context,ArrayList<MediaItem> items,AlbumSelectionManager selectionManager, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        albumConfig = AlbumConfig.getInstance();
        this.selectionManager = selectionManager;
        this.recyclerView = recyclerView;
    }
    public GridViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.media_grid_item_new, parent, false);
        GridViewHolder holder = new GridViewHolder(itemView);
        return holder;
    }

    public void bindViewHolder(GridViewHolder holder , int position) {
        MediaItem item = items.get(position);
        // The holder goes along so MediaGrid can hand it back in click callbacks, where
        // onImageClick reads its adapter position.
        holder.mediaGrid.bindItemInfo(new MediaGrid.MediaGridItem(computeItemWidth(context), albumConfig.countable, holder));
        holder.mediaGrid.bindMedia(item);
        holder.mediaGrid.setOnMediaGridClickListener(this);
        updateCheckState(item, holder.mediaGrid);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GridViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses one of three looks per cell. Countable example: an item picked second shows 2 and
     * stays enabled. An unselected item while the manager is full is disabled and given
     * Integer.MIN_VALUE. An unselected item with room left stays enabled with its own number,
     * which is 0 or less.
     */
    private void updateCheckState(MediaItem item, MediaGrid mediaGrid) {
        if (albumConfig.countable) { // 多张模式UI逻辑处理
            int checkedNum = selectionManager.getCheckedNumber(item);
            if (checkedNum > 0) { // 已选中状态
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(checkedNum);
            } else {
                if (selectionManager.isFull()) { // 选中总数已到上限,其他未选中的设为不可用状态
                    mediaGrid.setCheckEnabled(false);
                    mediaGrid.setCheckedNum(Integer.MIN_VALUE); // 类似于枚举值,实际就是把图标设置为禁用状态
                } else {
                    mediaGrid.setCheckEnabled(true);
                    mediaGrid.setCheckedNum(checkedNum);
                }
            }
        } else {
            // 单张模式UI逻辑处理
            if (selectionManager.isSelected(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (selectionManager.isFull()) {
                // In single mode a full manager disables every other cell, so only the chosen one
                // can be tapped to clear it.
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    private void notifySelectionChanged() {
        if (changeListener != null) {
            changeListener.onSelectionChanged();
        }
    }


    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public void setChangeListener(OnSelectionChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Redraws only the check state of on-screen cells instead of rebinding them; when nothing is
     * laid out the layout manager returns -1 and nothing is done.
     */
    public void refreshVisibleItems(){
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstShowID = layoutManager.findFirstVisibleItemPosition();
        int lastShowID = layoutManager.findLastVisibleItemPosition();
        if (firstShowID != -1 && lastShowID != -1) {
            for (int x = firstShowID; x <= lastShowID; x++) {
                GridViewHolder holder = (GridViewHolder) recyclerView.findViewHolderForAdapterPosition(x);
                updateCheckState(items.get(x), holder.mediaGrid);
            }
        }
    }

    /**
     * Splits screen width, minus the gaps between columns, evenly across spans. Example: 1080 px
     * wide, 4 spans and 10 px spacing give (1080 - 30) / 4 = 262 px, with integer division
     * dropping the remainder.
     */
    private int computeItemWidth(Context context) {
        if (itemWidth == 0) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.media_grid_spacing)
                    * (spanCount - 1);
            itemWidth = availableWidth / spanCount;
        }
        return itemWidth;
    }

    @Override
    public void onImageClick(ImageView imageView, MediaItem item, RecyclerView.ViewHolder holder) {
        if (clickListener != null) {
            clickListener.onItemClick(item,holder.getAdapterPosition());
        }
    }

    @Override
    public void onCheckClick(MediaGrid mediaGrid, MediaItem item, RecyclerView.ViewHolder holder) {
        // Multi mode is picked by maxCount here, while updateCheckState picks its display by
        // countable; the two settings are read separately.
        if (albumConfig.maxCount > 1) {
            // Only a new item is stopped at the limit, so an already selected one can still be
            // unchecked. With maxCount 9 and 9 chosen, tapping a tenth shows the toast and returns
            // before any refresh.
            if (!selectionManager.isSelected(item)){
                if (selectionManager.getCount() == albumConfig.maxCount) {
                    ToastUtils.showToast(context,"多张模式最多选择"+albumConfig.maxCount+"张");
                    return;
                }
            }
            // Integer.MIN_VALUE from getCheckedNumber is treated as not selected, so the item is
            // added; any other value removes it.
            if (selectionManager.getCheckedNumber(item) == Integer.MIN_VALUE) {
                selectionManager.add(item);
                notifySelectionChanged();
            } else {
                selectionManager.remove(item);
                notifySelectionChanged();
            }
        } else {
            // Single mode: an empty selection takes this item and logs an event. If another item
            // is already chosen, the tap only shows a toast. Otherwise the tapped item is the
            // chosen one and is removed.
            if (selectionManager.isEmpty()) {
                selectionManager.add(item);
                notifySelectionChanged();
                StatLogger.logEvent("jz0092",null,false);
            } else if (selectionManager.getCheckedNumber(item) == Integer.MIN_VALUE) {
                ToastUtils.showToast(context, "当前仅支持上传一张图片");
            } else {
                selectionManager.remove(item);
                notifySelectionChanged();
            }
        }
        // the selection may have changed, so update the visible rows.
        refreshVisibleItems();
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        MediaGrid mediaGrid;

        GridViewHolder(View itemView) {
            super(itemView);
            mediaGrid = (MediaGrid) itemView;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(MediaItem item, int position);
    }
}
