/*
 * Binds one LiveCourseCard into a course-list row: a cover image with rounded corners, the name,
 * the date range, a price line and a recommend tag, and opens the card's web page in a WebFragment
 * on tap. onInit loads three format strings and finds the views once; onBind then fills them for
 * each item and attaches the shared click listener. The seat line and the price use spans: one
 * colors the remaining-seat number and the other resizes the leading currency sign.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveCourseCard;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

/**
 * 课程列表 每一条课程信息视图的Holder
 */
public class CourseCardHolder extends BaseViewHolder<LiveCourseCard> {

    //头像
    private ImageView avatar;
    private ImageView recommendTag;
    private TextView courseName;
    //日期持续时间
    private TextView dateDuration;
    //价格右边人数
    private TextView priceNum;
    private TextView price;

    private String priceFormatMulti;
    private String priceFormatSingle;
    private String soldOutText;

    /**
     * One listener serves every bind; on click it builds a WebFragment titled with the course
     * name, passes webUrl through ParentApi.appendCommonQuery and starts it.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("title", data.courseName);
            bundle.putString("weburl", ParentApi.appendCommonQuery(data.webUrl));
            WebFragment fragment = (WebFragment) WebFragment.newFragment(host.getParams().getContext(), WebFragment.class);
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    };

    public CourseCardHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
        priceFormatMulti = getString2(R.string.continue_bug_item);
        priceFormatSingle = getString2(R.string.continue_bug_item_only);
        soldOutText = getString2(R.string.continue_bug_item_sell_out);
        recommendTag = findView(R.id.image_recommand);
        avatar = findView(R.id.image_avatar);
        courseName = findView(R.id.tv_course_name);
        dateDuration = findView(R.id.tv_date_duration);
        priceNum = findView(R.id.text_price_num);
        price = findView(R.id.text_price);
    }

    @Override
    protected void onBind(int position, LiveCourseCard courseList) {
        ImageHelper.getInstance().displayImage(courseList.descImg,
                new RoundCropTarget(avatar, DensityUtils.dp2px(2.0F)),
                R.drawable.icon_default_headphoto);
        courseName.setText(courseList.courseName);
        dateDuration.setText(courseList.dateDuration);
        if(courseList.sellOut) {
            priceNum.setText(soldOutText);
        }else {
            // The second argument is the number of free seats, so with studentsNum 3 and maxNum 8
            // it is 5. A sold-out card shows the sold-out text and no counts.
            priceNum.setText(buildPriceSpan(courseList.studentsNum, courseList.maxNum - courseList.studentsNum));
        }
        price.setText(buildSizeSpan(courseList.price));
        // Both branches set the tag's visibility, so binding another card always resets it.
        if(courseList.recommend) {
            recommendTag.setVisibility(View.VISIBLE);
        }else {
            recommendTag.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Picks the format by the first count. Below 1, only the second count is formatted with the
     * single format; otherwise both counts go into the multi format. It then colors the last place
     * where the second count's digits occur, so with counts 3 and 5 the last "5" in the text turns
     * orange-red (#fe6443).
     */
    private SpannableString buildPriceSpan(int teacherLeft, int serverLeft) {
        String priceText;
        if(teacherLeft<1){
            priceText = String.format(priceFormatSingle, serverLeft);
        } else {
            priceText = String.format(priceFormatMulti, teacherLeft, serverLeft);
        }
        int startIndex = priceText.lastIndexOf(String.valueOf(serverLeft));
        int endIndex = startIndex + String.valueOf(serverLeft).length();
        SpannableString spanStr = new SpannableString(priceText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe6443"));
        spanStr.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Sizes only the first character to 14dp; card prices always start with "￥", so this sets the
     * size of the currency sign.
     */
    private SpannableString buildSizeSpan(String price) {
        SpannableString spanStr = new SpannableString(price);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spanStr.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
