/*
 * Shows a purchase screen for the product named by the "productID" argument: it fetches that
 * product's detail along with its timed two-book bundles, fills a header card for the main product
 * and a list for the bundles, and lets the user pick one of them. mCurrentProductIndex holds the
 * shared selection, and the header checkbox, the list row checkboxes and the buy label all follow
 * it. Tapping buy opens the "dotReadPaymentChannelSelect" scene with the chosen item. A later
 * broadcast with the payment-success action closes this screen with a positive result.
 */
package com.cyvorio.dotread.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.service.scene.exception.SceneException;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.ProductDetailResponse;
import com.cyvorio.dotread.utils.ActionNames;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.dotread.widgets.RoundedCornerTransform;

@Scene("dotReadPayment")
public class DotReadPaymentFragment extends BaseUIFragment implements View.OnClickListener {

    private ListView mListView;
    private View mLvTop;
    private View mLvBottom;
    private RelativeLayout mRlPaymentMainItem;
    private ImageView mIvMainBookImage;
    private TextView mTvBookPrice;
    private TextView mTvBookTitle;
    private TextView mTvBookEffectDay;
    private TextView mTvRecommandTitle;
    private ImageView mIvCheckbox;
    private TextView mTvBuy;
    private TextView mTvDotReadTopTitle;
    /**
     * Assigned only in onGet. The header, checkbox and buy listeners are attached only after that
     * assignment, so their handlers can dereference it without a null check.
     */
    private ProductDetailResponse mOnlineDotReadPaymentInfo;

    /**
     * Read from the "productID" argument and used by onProcess to build the recommend URL.
     */
    private String mProductId;

    /**
     * Selection state. -1 means the main product is chosen, and any other value is a position in
     * timedProducts. The row click handler sets it, a header or checkbox click resets it, the buy
     * handler reads it, and getView reads it to draw each row's checkbox.
     */
    private int mCurrentProductIndex = -1;

    /**
     * Created only when the response has at least one timed bundle, so it stays null otherwise,
     * which is why onClick checks it before notifying.
     */
    private DotReadPaymentFragment.ItemAdapter mItemAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_dot_read_payment, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("选择课本");
        mListView = (ListView) view.findViewById(R.id.lv_dot_read_payment);
        mRlPaymentMainItem = view.findViewById(R.id.rl_dot_read_payment_main_item);
        mIvMainBookImage = view.findViewById(R.id.iv_book_img);
        mTvBookPrice = view.findViewById(R.id.tv_book_price);
        mTvBookTitle = view.findViewById(R.id.tv_book_title);
        mTvBookEffectDay = view.findViewById(R.id.tv_book_effect_day);
        mIvCheckbox = view.findViewById(R.id.iv_dot_read_payment_checkbox);
        mTvDotReadTopTitle = view.findViewById(R.id.tv_dot_read_top_title);
        mTvBuy = view.findViewById(R.id.tv_buy);
        mTvRecommandTitle = view.findViewById(R.id.tv_recommand_title);
        mLvTop = view.findViewById(R.id.lv_top);
        mLvBottom = view.findViewById(R.id.lv_bottom);

        // A load is started only when arguments exist. Without them mProductId stays null and no
        // request is made here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductId = bundle.getString("productID");
            loadDefaultData(1);
        }
    }

    @Override
    public NetResult onProcess(int loadActionType, int loadDataType, Object... parms) {
        // The request URL depends only on mProductId, so every load of this fragment asks for the
        // same product.
        String url = ApiUrls.getRecommendUrl(mProductId);
        NetResult result = new NetRequest<ProductDetailResponse>().request(url, new ProductDetailResponse());
        return result;
    }

    @Override
    public void onGet(int loadActionType, int loadDataType, NetResult baseObject, Object... parms) {
        super.onGet(loadActionType, loadDataType, baseObject, parms);
        // Only loadActionType 0 fills the views. Any other type gets just the base class handling.
        if (loadActionType == 0) {
            mOnlineDotReadPaymentInfo = (ProductDetailResponse) baseObject;
            ImageHelper.getInstance().displayImage(mOnlineDotReadPaymentInfo.product.picUrl,
                    new RoundedCornerTransform(mIvMainBookImage, DensityUtils.dip2px(6.0F)), 0);
            mTvBookTitle.setText(mOnlineDotReadPaymentInfo.product.title + " " + mOnlineDotReadPaymentInfo.product.subTitle);
            // The card always shows discountPrice, while the buy label goes through getPayPrice.
            // For a VIP product without a discount, the card shows discountPrice and the button
            // shows vipPrice.
            mTvBookPrice.setText("￥" + mOnlineDotReadPaymentInfo.product.discountPrice);
            mTvBookEffectDay.setText(mOnlineDotReadPaymentInfo.product.effectDay);
            // Starts checked to match the initial mCurrentProductIndex of -1.
            mIvCheckbox.setImageResource(R.drawable.dot_read_payment_checkbox_checked_icon);
            mTvDotReadTopTitle.setText(mOnlineDotReadPaymentInfo.product.productDesc);
            mTvBuy.setText(String.format(getString(R.string.dot_read_payment_price),
                    getPayPrice(mOnlineDotReadPaymentInfo.product)));
            mRlPaymentMainItem.setOnClickListener(this);
            mIvCheckbox.setOnClickListener(this);
            mTvBuy.setOnClickListener(this);

            // The recommend title, list and its top and bottom views are made visible only when at
            // least one bundle exists.
            if (mOnlineDotReadPaymentInfo.timedProducts.size() > 0) {
                mTvRecommandTitle.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mLvTop.setVisibility(View.VISIBLE);
                mLvBottom.setVisibility(View.VISIBLE);
                mItemAdapter = new DotReadPaymentFragment.ItemAdapter(getContext());
                mItemAdapter.setItems(mOnlineDotReadPaymentInfo.timedProducts);
                mListView.setAdapter(mItemAdapter);

                // Selecting a row moves the selection into the list. It updates the description
                // and buy label for that bundle, unchecks the header checkbox, and redraws the
                // rows so getView moves the checked icon to the new index.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, i, l);
                        mCurrentProductIndex = i;
                        // The index is stored before this bounds check, so an out-of-range
                        // position still becomes the selection but leaves the texts unchanged.
                        if (i < mOnlineDotReadPaymentInfo.timedProducts.size()) {
                            mTvDotReadTopTitle.setText(mOnlineDotReadPaymentInfo.timedProducts.get(i).productDesc);
                            mTvBuy.setText(String.format(getString(R.string.dot_read_payment_price),
                                    getPayPrice(mOnlineDotReadPaymentInfo.timedProducts.get(i))));
                        }
                        mIvCheckbox.setImageResource(R.drawable.dot_read_payment_checkbox_unchecked_icon);
                        mItemAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Picks the price with a fixed priority: couponPrice when withDiscount is set, even if isVip
     * is also true; otherwise vipPrice for VIP; otherwise discountPrice. A TimeLimitProduct is
     * passed here too, so the language requires it to be a ProductInfo subtype.
     */
    private String getPayPrice(ProductDetailResponse.ProductInfo productInfo) {
        String price = "";
        if (productInfo.withDiscount) {
            price = productInfo.couponPrice;
        } else if (productInfo.isVip) {
            price = productInfo.vipPrice;
        } else {
            price = productInfo.discountPrice;
        }
        return price;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks on the header card and on its checkbox are handled the same way.
        int id = view.getId();
        if (id == R.id.rl_dot_read_payment_main_item || id == R.id.iv_dot_read_payment_checkbox) {
            // Choosing the main product clears any bundle selection. Note that the buy text here
            // shows the price picked by getPayPrice.
            mCurrentProductIndex = -1;
            mIvCheckbox.setImageResource(R.drawable.dot_read_payment_checkbox_checked_icon);
            if (mItemAdapter != null) {
                mItemAdapter.notifyDataSetChanged();
            }
            mTvDotReadTopTitle.setText(mOnlineDotReadPaymentInfo.product.productDesc);
            mTvBuy.setText(String.format(getString(R.string.dot_read_payment_price),
                    getPayPrice(mOnlineDotReadPaymentInfo.product)));
        } else if (id == R.id.tv_buy) {
            Bundle bundle = new Bundle();
            // With -1 only the main product is passed. A bundle is passed under a different key
            // together with a group flag, so the receiving scene can tell the two cases apart.
            if (mCurrentProductIndex == -1) {
                bundle.putSerializable("bundle_params_product", mOnlineDotReadPaymentInfo.product);
            } else {
                ProductDetailResponse.TimeLimitProduct timeLimitProduct = mOnlineDotReadPaymentInfo.timedProducts.get(mCurrentProductIndex);
                bundle.putBoolean("bundle_params_is_prodcut_group", true);
                bundle.putSerializable("bundle_params_product_group", timeLimitProduct);
            }

            // The opened fragment is not used further, and a failed scene open is only printed, so
            // the user stays on this screen.
            try {
                BaseUIFragment fragment = (BaseUIFragment) getUIFragmentHelper()
                        .openScene("dotReadPaymentChannelSelect", bundle);
            } catch (SceneException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rows are bound from mOnlineDotReadPaymentInfo.timedProducts, the same list given to
     * setItems, and each row's checked state is taken from mCurrentProductIndex.
     */
    private class ItemAdapter extends ListDataAdapter<ProductDetailResponse.TimeLimitProduct> {

        /**
         * A single holder field is shared across calls. It is reassigned at the start of every
         * getView before any use, so it always refers to the current row.
         */
        private DotReadPaymentFragment.ItemAdapter.ViewHolder holder;

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its holder as a tag. Only new rows inflate the layout
            // and look up their views once.
            if (convertView != null) {
                holder = (DotReadPaymentFragment.ItemAdapter.ViewHolder) convertView.getTag();
            } else {
                holder = new DotReadPaymentFragment.ItemAdapter.ViewHolder();
                convertView = View.inflate(DotReadPaymentFragment.this.getContext(), R.layout.layout_dot_read_payment_item, null);
                holder.itemIndex = convertView.findViewById(R.id.tv_item_index);
                holder.itemPrice = convertView.findViewById(R.id.tv_item_price);
                holder.itemEffectDay = convertView.findViewById(R.id.tv_item_effect_day);
                holder.expiredTime = convertView.findViewById(R.id.tv_expired_time);
                holder.firstBookImage = convertView.findViewById(R.id.iv_book_img_0);
                holder.firstTitle = convertView.findViewById(R.id.tv_title_0);
                holder.firstSubTitle = convertView.findViewById(R.id.tv_sub_title_0);
                holder.secondBookImage = convertView.findViewById(R.id.iv_book_img_1);
                holder.secondTitle = convertView.findViewById(R.id.tv_title_1);
                holder.secondSubTitle = convertView.findViewById(R.id.tv_sub_title_1);
                holder.checkbox = convertView.findViewById(R.id.iv_checkbox);
                holder.divider = convertView.findViewById(R.id.v_divider);
                convertView.setTag(holder);
            }

            // The binding is guarded by the list size, but the checkbox below is set for every
            // position.
            if (position < mOnlineDotReadPaymentInfo.timedProducts.size()) {
                ProductDetailResponse.TimeLimitProduct timeLimitProduct = mOnlineDotReadPaymentInfo.timedProducts.get(position);
                // Rows are numbered from one, so position 0 is labelled "组合1".
                holder.itemIndex.setText("组合" + (position + 1));
                holder.itemPrice.setText("￥" + getPayPrice(timeLimitProduct));
                holder.itemEffectDay.setText(timeLimitProduct.effectDay);
                // For a timed bundle, parent clipping is turned off before showing the deadline,
                // so the label can draw beyond its container's bounds.
                if (timeLimitProduct.isTimeLimit) {
                    holder.expiredTime.setVisibility(View.VISIBLE);
                    disableClipOnParents(holder.expiredTime);
                    holder.expiredTime.setText("活动截止日期 " + timeLimitProduct.limitTime);
                } else {
                    holder.expiredTime.setVisibility(View.GONE);
                }

                // Each row shows exactly two books, so picUrls, titles and subTitles each need at
                // least two entries.
                ImageHelper.getInstance().displayImage(timeLimitProduct.picUrls.get(0),
                        new RoundedCornerTransform(holder.firstBookImage, DensityUtils.dip2px(4.0F)), 0);
                holder.firstTitle.setText(timeLimitProduct.titles.get(0));
                holder.firstSubTitle.setText(timeLimitProduct.subTitles.get(0));
                ImageHelper.getInstance().displayImage(timeLimitProduct.picUrls.get(1),
                        new RoundedCornerTransform(holder.secondBookImage, DensityUtils.dip2px(4.0F)), 0);
                holder.secondTitle.setText(timeLimitProduct.titles.get(1));
                holder.secondSubTitle.setText(timeLimitProduct.subTitles.get(1));

                // The divider is hidden only on the last row. With three bundles, position 2 hides
                // it and positions 0 and 1 show it.
                if (position == mOnlineDotReadPaymentInfo.timedProducts.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            // Because views are recycled, both icons must be set explicitly so that a reused row
            // never keeps a stale checked state.
            if (position == mCurrentProductIndex) {
                holder.checkbox.setImageResource(R.drawable.dot_read_payment_checkbox_checked_icon);
            } else {
                holder.checkbox.setImageResource(R.drawable.dot_read_payment_checkbox_unchecked_icon);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that rebinding skips repeated findViewById calls.
         */
        private class ViewHolder {
            TextView itemIndex;
            TextView itemPrice;
            TextView itemEffectDay;
            ImageView firstBookImage;
            TextView firstTitle;
            TextView firstSubTitle;
            ImageView secondBookImage;
            TextView secondTitle;
            TextView secondSubTitle;
            ImageView checkbox;
            TextView expiredTime;
            View divider;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionNames.friendAction);
        // On the payment-success action, the intent extras are handed back as a positive scene
        // result and this screen closes. Other actions only reach the base class.
        if (TextUtils.equals("com.cyvorio.rc.action_click_reading_pay_success", action)) {
            callSceneResult(true, intent.getExtras());
            finish();
        }
    }

    /**
     * Walks up from v toward the root, calling setClipChildren(false) on each ViewGroup it meets.
     * The starting view is skipped when it is not a ViewGroup, as with the deadline TextView.
     */
    public void disableClipOnParents(View v) {
        // A detached view has no ancestors to change, so the walk ends here.
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        // The walk stops once the parent is not a View, which is the case at the top of the
        // hierarchy.
        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }
}
