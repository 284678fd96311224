/*
 * Binds a course product card: a header label when enabled, cover, optional sale tag, title,
 * enrollment text, and a purchase button whose background and time-left text depend on whether the
 * item is bought. A tap on the content area logs click events by item type. It then opens the buy
 * URL in a scrolling-title web page with payment source 5, or shows a toast when the URL is empty.
 */
package cn.cyvorio.rc.parent.modules.learnpark.holders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.ScrollTitleWebFragment;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.learnpark.models.LearnCourseItem;
import cn.cyvorio.rc.parent.modules.xutils.ToastUtils;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.RoundCornerTarget;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.format.TimeFormatter;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

public class PlanItemHolder extends BaseViewHolder<LearnCourseItem> {

    private View itemLayout;
    private TextView itemTitle;

    public ImageView imageView;
    public TextView titleView;
    public TextView leftTimeText;
    public TextView purchaseDescView;
    private RoundCornerTarget imageDisplayer;
    public TextView purchaseButton;
    public ViewGroup contentLayout;
    public ImageView saleImage;

    public PlanItemHolder(ParamsProvider paramsProvider, View view) {
        super(paramsProvider, view);
    }

    @Override
    protected void onInit() {
        itemLayout = findView(R.id.item_layout);
        itemTitle = (TextView)findView(R.id.item_title);
        imageView = (ImageView) findView(R.id.mImageView);
        imageDisplayer = new RoundCornerTarget(getContext2(), imageView,
                DensityUtils.dip2px(getContext2(), 10));
        titleView = (TextView) findView(R.id.title);
        purchaseDescView = (TextView) findView(R.id.purchase_number_desc);
        contentLayout =  (ViewGroup)findView(R.id.learnpark_content_layout);

        purchaseButton = (TextView) findView(R.id.purchase);
        leftTimeText =  (TextView)findView(R.id.text_left_time);
        saleImage = (ImageView) findView(R.id.sale_image);
    }

    @Override
    protected void onBind(int position, final LearnCourseItem data) {

        if(data.enabled){
            itemLayout.setVisibility(View.VISIBLE);
            itemTitle.setText("学习必备");
        }else{
            itemLayout.setVisibility(View.GONE);
        }

        ImageHelper.getInstance().displayImage(data.introPicUrl,imageDisplayer, R.drawable.bg_living_course_item_default);
        titleView.setText(data.title);
        // The tag picture loads only when tagPicUrl is non-empty. Hiding saleImage otherwise keeps
        // a recycled row from showing the previous item's tag.
        if (!TextUtils.isEmpty(data.tagPicUrl)) {
            saleImage.setVisibility(View.VISIBLE);
            ImageHelper.getInstance().displayImage(data.tagPicUrl, saleImage, R.drawable.icon_default_f2f2f4);
        }else{
            saleImage.setVisibility(View.GONE);
        }
        purchaseButton.setText(data.buyDescription);
        // Bought items get the open background and hide the time left. Others get the continue
        // background and show continueDescription formatted by TimeFormatter.formatLeftTime.
        if(data.isBought){
            purchaseButton.setBackgroundResource(R.drawable.bg_rect_learnpark_open_buy);
            leftTimeText.setVisibility(View.GONE);
        }else{
            purchaseButton.setBackgroundResource(R.drawable.bg_rect_learnpark_continue_buy);
            leftTimeText.setVisibility(View.VISIBLE);
            leftTimeText.setText(TimeFormatter.formatLeftTime(data.continueDescription));
        }
        // enrollNum is put in the view as given, so it must already be display text.
        purchaseDescView.setText(data.enrollNum);
        contentLayout.setOnClickListener(contentClickListener);

        itemView.setOnClickListener(itemClickListener);
    }

    private ThrottledClickListener contentClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            // The general course click is logged on every tap, before any type-specific event.
            UmengEvents.logEvent(UmengEvents.myLearnCourseBeClick);
            Bundle bundle = new Bundle();
            // Comparing from the literal side means a null type matches neither branch instead of
            // throwing. Types other than savantPlan and memberService log only the general event.
            if ("savantPlan".equals(data.type)) {
                UmengEvents.logEvent(UmengEvents.studyAoshuEntry);
            } else if ("memberService".equals(data.type)) {
                UmengEvents.logEvent(UmengEvents.studyVipEntry);
            }
            // The bundle is filled only on this branch. An empty or null URL opens nothing and
            // shows the toast instead.
            if (!TextUtils.isEmpty(data.goBuyUrl)) {
                bundle.putInt("payment_come_from", 5);
                bundle.putString("title", data.title);
                bundle.putString("weburl", data.goBuyUrl);
                // Fragment.instantiate sets the bundle as the new fragment's arguments, so the
                // title, URL and payment_come_from 5 reach the page.
                ScrollTitleWebFragment webFragment = (ScrollTitleWebFragment) Fragment.instantiate(getContext2(), ScrollTitleWebFragment.class.getName(), bundle);
                showSubFragment(webFragment);
            } else {
                ToastUtils.showResultToastById(R.string.toast_url_empty, false);
            }
        }


    };


    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {

        }
    };
}
