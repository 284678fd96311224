package com.cyvorio.rc.ocr.scanthing.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;
import com.cyvorio.rc.ocr.scanthing.utils.ImageLoader;

/**
 * Square album cell: the picture's thumbnail and its check mark. Taps on the picture and on the
 * mark go to the click listener with the bound item.
 */
public class MediaGrid extends FrameLayout implements View.OnClickListener {

    private ImageView thumbnail;
    private CheckView checkView;
    private MediaItem media;
    private MediaGridItem itemInfo;
    private OnMediaGridClickListener listener;

    public MediaGrid(Context context) {
        super(context);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, so the layout must hold both ids. A cell
        // built in code has neither view.
        thumbnail = (ImageView) findViewById(R.id.media_thumbnail);
        checkView = (CheckView) findViewById(R.id.check_view);
        thumbnail.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell is as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void bindItemInfo(MediaGridItem itemInfo) {
        this.itemInfo = itemInfo;
        // Until this is called, onClick drops every tap.
        checkView.setCountable(itemInfo.countable);
    }

    /**
     * The thumbnail is decoded at a quarter size, enough for a grid cell.
     */
    public void bindMedia(MediaItem media) {
        this.media = media;
        // Sample size 4 gives a quarter of each side, a sixteenth of the pixels. Decoding runs on
        // the calling thread.
        ImageLoader.loadImage(media.path, 4, thumbnail);
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before both the listener and the item info are set are dropped.
        if (listener == null || itemInfo == null) {
            return;
        }
        if (v == thumbnail) {
            listener.onImageClick(thumbnail, media, itemInfo.viewHolder);
        } else if (v == checkView) {
            // Unlike onImageClick, this passes the whole cell rather than the tapped view.
            listener.onCheckClick(this, media, itemInfo.viewHolder);
        }
    }

    /**
     * What a cell needs from its adapter: size in px, the countable mode and its holder.
     */
    public static class MediaGridItem {
        final int resize;
        final boolean countable;
        final RecyclerView.ViewHolder viewHolder;

        public MediaGridItem(int resize, boolean countable, RecyclerView.ViewHolder viewHolder) {
            this.resize = resize;
            this.countable = countable;
            this.viewHolder = viewHolder;
        }
    }

    public interface OnMediaGridClickListener {

        void onImageClick(ImageView imageView, MediaItem item, RecyclerView.ViewHolder holder);

        void onCheckClick(MediaGrid mediaGrid, MediaItem item, RecyclerView.ViewHolder holder);
    }
}
