/*
 * Renders product items as list rows, reusing each inflated row through a holder kept in the row
 * view's tag. Every bind fills in a rounded cover image, the title, an optional tag image, the
 * enrollment text and a purchase button. The button's background, and whether the remaining-time
 * text shows, depend on whether the item is already bought. Only the first row shows its heading
 * block. Taps on the content area and on the purchase button both go to the one listener set
 * through setOnItemClickListener, which gets the tapped view and the item.
 */
package cn.cyvorio.rc.parent.modules.learnpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.ProductListResponse;
import cn.cyvorio.rc.parent.widgets.RoundCornerTarget;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.text.TextFormatter;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

public class LearnparkItemAdapter extends ListDataAdapter<ProductListResponse.ProductItem> {

    /**
     * Null until setOnItemClickListener is called; until then, row clicks do nothing.
     */
    private OnItemClickListener listener;

    /**
     * Replaced on every getView call, so it only ever points at the target made for the row bound
     * most recently.
     */
    private RoundCornerTarget roundCornerTransform;


    public LearnparkItemAdapter(Context ctx) {
        super(ctx);

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A row is inflated and its child views looked up only when there is no recycled view;
        // later binds reuse the holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_learnpark_list_item,
                    null);
            holder = new ItemViewHolder();
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.mImageView);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.purchaseNumberDesc = (TextView) convertView
                    .findViewById(R.id.purchase_number_desc);
            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.learnpark_content_layout);
            holder.purchaseButton = (TextView) convertView.findViewById(R.id.purchase);
            holder.leftTimeText = (TextView) convertView.findViewById(R.id.text_left_time);
            holder.saleImage = (ImageView) convertView.findViewById(R.id.sale_image);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            // The tag is always set in the branch above, so a view recycled from this adapter
            // always carries an ItemViewHolder.
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.itemTitle.setText("学习必备");
        // Both branches set the visibility because a recycled row from position 0 may come back at
        // another position with the heading still visible.
        if (position == 0) {
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        // info is read without a null check, so every item must carry a non-null info.
        final ProductListResponse.ProductItem item = getItem(position);
        // The corner radius is 10 dp, converted to pixels for this screen; the target draws into
        // this row's cover view.
        roundCornerTransform = new RoundCornerTarget(context, holder.cover, DensityUtils.dip2px(context, 10.0f));
        ImageHelper.getInstance().displayImage(item.info.introPicUrl, roundCornerTransform, R.drawable.icon_default_f2f2f4);
        holder.title.setText(item.info.title);

        // The tag image shows only for a non-empty URL; otherwise it is hidden, so a recycled row
        // does not keep the previous item's tag.
        if (!TextUtils.isEmpty(item.info.tagPicUrl)) {
            holder.saleImage.setVisibility(View.VISIBLE);
            ImageHelper.getInstance().displayImage(item.info.tagPicUrl, holder.saleImage, R.drawable.icon_default_f2f2f4);
        } else {
            holder.saleImage.setVisibility(View.GONE);
        }

        holder.purchaseButton.setText(item.info.buyDescription);
        // A bought item gets the open background and no remaining-time text; any other item gets
        // the continue background and shows continueDescription after TextFormatter has processed
        // it.
        if (item.info.isBought) {
            holder.purchaseButton.setBackgroundResource(R.drawable.bg_rect_learnpark_open_buy);
            holder.leftTimeText.setVisibility(View.GONE);
        } else {
            holder.purchaseButton.setBackgroundResource(R.drawable.bg_rect_learnpark_continue_buy);
            holder.leftTimeText.setVisibility(View.VISIBLE);
            holder.leftTimeText.setText(TextFormatter.format(item.info.continueDescription));
        }
        holder.purchaseNumberDesc.setText(item.info.enrollNum);
        // The listeners are set again on every bind so the captured item always matches the
        // current position, not the one the recycled row showed before.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The analytics hook runs first; the listener is then checked at click time, so
                // one set after binding still receives the click.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });

        // This uses the same callback as the content area, so the receiver tells the two apart by
        // the view it is passed.
        holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });

        return convertView;
    }

    /**
     * This replaces any earlier listener; passing null stops click delivery.
     */
    public void setOnItemClickListener(LearnparkItemAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the row's child views; one instance lives in each inflated row's tag.
     */
    class ItemViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView purchaseNumberDesc;
        public ViewGroup contentLayout;
        public TextView purchaseButton;
        public TextView leftTimeText;
        public ImageView saleImage;
        View itemLayout;
        TextView itemTitle;
    }


    public interface OnItemClickListener {

        void onItemClick(View view, ProductListResponse.ProductItem item);
    }


}
