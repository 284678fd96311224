/*
 * Shows a grid of picked local images, each with a delete icon, plus a trailing add tile while
 * there is room. The images list is held by reference and extended by addImages. maxCount, which
 * is 4 unless changed, decides when the add tile disappears. Taps on an image, its delete icon or
 * the add tile are passed to the action listener with the tapped position, and the listener makes
 * the actual changes. Each image cell is a square whose side is a quarter of the screen width
 * minus 50 dp, computed once in the constructor.
 */
package cn.cyvorio.rc.parent.modules.homeschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;

import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.base.utils.ScreenUtils;

import java.util.List;

public class SelectImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int maxCount = 4;
    private List<ImageItem> images;
    public int itemSize;
    private OnImageActionListener actionListener;

    public SelectImageAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.images = list;
        // The context must be an Activity for this cast. For example, a 1080 px screen where 50 dp
        // is 150 px gives 930 / 4 = 232 px per side, with integer division dropping the remainder.
        itemSize = (ScreenUtils.getScreenWidth((Activity) this.context) - ScreenUtils.dpToPx(50f)) / 4;
    }

    public void addImages(List<ImageItem> item){
        // Appends without checking maxCount; beyond the limit every image is still shown and the
        // add tile stays hidden.
        images.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ImageHolder) {
            ImageHolder holder = (ImageHolder) viewHolder;
            ImageHelper.getInstance().displayImage("file://" + images.get(position).path, new RoundCropTarget(holder.imageView, ScreenUtils.dpToPx(5f), 0, 1), R.drawable.default_img);
            // position is captured when the row is bound. It is an index into images, since only
            // image rows use ImageHolder.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null){
                        actionListener.onImageClick(position);
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null){
                        actionListener.onDeleteClick(position);
                    }
                }
            });
        } else if (viewHolder instanceof AddImageHolder) {
            AddImageHolder addHolder = (AddImageHolder) viewHolder;
            addHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null){
                        actionListener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The add tile is dropped once the image count reaches or exceeds maxCount.
        return images.size() >= maxCount ? images.size() : images.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // While fewer than maxCount images exist, the add tile sits at index images.size(). With 2
        // of 4, positions 0 and 1 are images and position 2 is the add tile; an empty list shows
        // only the add tile at position 0.
        if (images.size() == 0  || (images.size() < maxCount && position == images.size())) {
            return typeAdd;
        }
        return typeImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        if (type == typeAdd){
            // Both layouts are inflated without a parent. Image cell size comes from ImageHolder
            // setting the inner layout's width and height.
            View addView = LayoutInflater.from(context).inflate(R.layout.layout_select_img_item_empty, null);
            holder = new AddImageHolder(addView);
        } else {
            View imageView = LayoutInflater.from(context).inflate(R.layout.layout_select_img_item, null);
            holder = new SelectImageAdapter.ImageHolder(imageView);
        }
        return holder;
    }

    /**
     * 设置照片最多能选择的张数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Counts only images, unlike getItemCount, which may include the add tile.
     */
    public int getImageCount(){
        return images.size();
    }

    /**
     * Returns the live list, so any caller changes affect the adapter directly and need a notify
     * call to show on screen.
     */
    public List<ImageItem> getImages() {
        return images;
    }

    public void setActionListener(OnImageActionListener listener) {
        this.actionListener = listener;
    }

    class AddImageHolder extends RecyclerView.ViewHolder {
        private ImageView addIcon;
        public AddImageHolder(View itemView) {
            super(itemView);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add_img);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView imageView, deleteView;
        public ImageHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.fl_content);
            // The cast requires fl_content's parent in the layout to be a FrameLayout. Width and
            // height are both set to itemSize to make the cells square.
            FrameLayout.LayoutParams cp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            cp.width = itemSize;
            cp.height = itemSize;
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteView = (ImageView)itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int typeImage = 1;
    private final int typeAdd = 2;

    public interface OnImageActionListener {
        void onAddClick();
        void onImageClick(int position);
        void onDeleteClick(int position);
    }
}
