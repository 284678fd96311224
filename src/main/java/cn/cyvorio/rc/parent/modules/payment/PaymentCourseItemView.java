/*
 * Renders one course order on the payment screen. It is a compound LinearLayout that inflates its
 * own layout, keeps references to the child views, and fills them from an OrderInfo in setData.
 * setData writes the title, price, schedule and lesson count. It adds one teacher card for each
 * lecturer or adviser that is present, and shows or hides the gift row. formatClassTime turns the
 * weekday list into the schedule phrase, and setShowSeparator lets the containing list hide the
 * divider on chosen items.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.payment.model.OrderInfo;
import cn.cyvorio.rc.parent.util.ParentUtil;

import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;

public class PaymentCourseItemView extends LinearLayout {

    /**
     * Public child views, looked up once in initViews; callers and setData write into them
     * directly, so they must not be used before a constructor has run.
     */
    public TextView nameView;
    public TextView priceView;
    public TextView timeView;
    public TextView countView;
    public LinearLayout teacherLayout;
    public LinearLayout giftLayout;
    public PaymentCourseGiftView giftView;
    public View separatorView;

    /**
     * Every constructor calls initViews, so the view is fully inflated whether it is built in code
     * or from XML.
     */
    public PaymentCourseItemView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentCourseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaymentCourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with this view as the parent, so the children attach directly to it and
     * findViewById can resolve them straight away.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_payment_course_item, this);
        nameView = (TextView) this.findViewById(R.id.payment_course_item_name);
        priceView = (TextView) this.findViewById(R.id.payment_course_item_price);
        timeView = (TextView) this.findViewById(R.id.payment_course_item_time);
        countView = (TextView) this.findViewById(R.id.payment_course_item_count);
        teacherLayout = (LinearLayout) this.findViewById(R.id.payment_course_item_teacher_layout);
        giftLayout = (LinearLayout) this.findViewById(R.id.payment_confirm_course_gift_layout);
        giftView = (PaymentCourseGiftView) this.findViewById(R.id.payment_confirm_course_gift_view);
        separatorView = this.findViewById(R.id.payment_confirm_course_separator);
    }

    public void setData(OrderInfo orderInfo) {
        // Cleared first so that repeated calls do not stack teacher cards; when orderInfo is null,
        // only this clearing happens and the other views keep their previous text.
        teacherLayout.removeAllViews();
        if (orderInfo != null) {
            nameView.setText(orderInfo.orderTitle);
            priceView.setText("￥" + ParentUtil.formatGrade(orderInfo.price));
            // The schedule line is built as period, then the formatted weekdays, then the time of
            // day, each part separated by a space and appended only when non-empty.
            String courseTime = orderInfo.period ;
            if (!TextUtils.isEmpty(orderInfo.weekdays)) {
                courseTime += " " + formatClassTime(orderInfo.weekdays);
            }
            if (!TextUtils.isEmpty(orderInfo.dayTime)) {
                courseTime += " " + orderInfo.dayTime;
            }
            timeView.setText(courseTime);
            countView.setText("共" + orderInfo.courseNum + "课时");
            // The remaining-seat count comes from the lecturer but is shown on the adviser card,
            // so it reads 0 when there is no lecturer.
            int mianerRemain = 0;
            if (orderInfo.lecturer != null) {
                mianerRemain = orderInfo.lecturer.stock;
                PaymentCourseTeacherItemView itemView = new PaymentCourseTeacherItemView(getContext());
                itemView.setMinimumWidth(DensityUtils.dip2px(140.0F));
                itemView.nameView.setText(orderInfo.lecturer.name);
                itemView.titleView.setText("主讲");
                teacherLayout.addView(itemView);
                if (orderInfo.lecturer.url != null) {
                    ImageHelper.getInstance().displayImage(orderInfo.lecturer.url,
                            new CircleImageViewTarget(itemView.avatarView),
                            R.drawable.icon_default_headphoto);
                }
            }
            if (orderInfo.adviser != null) {
                PaymentCourseTeacherItemView itemView = new PaymentCourseTeacherItemView(getContext());
                itemView.setMinimumWidth(DensityUtils.dip2px(140.0F));
                itemView.nameView.setText(orderInfo.adviser.name);
                itemView.titleView.setText("辅导");
                teacherLayout.addView(itemView);
                if (orderInfo.adviser.url != null) {
                    ImageHelper.getInstance().displayImage(orderInfo.adviser.url,
                            new CircleImageViewTarget(itemView.avatarView),
                            R.drawable.icon_default_headphoto);
                }

                // Only the digits are coloured: for a stock of 12 the text is "(剩余12个名额)",
                // "(剩余".length() is 3, so the span covers indices 3 to 5, which is "12".
                String stock = "(剩余" + mianerRemain + "个名额)";
                SpannableStringBuilder spl = new SpannableStringBuilder(stock);
                ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#f5833d"));
                spl.setSpan(red,
                        "(剩余".length(),
                        "(剩余".length() + String.valueOf(mianerRemain).length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemView.stockView.setText(spl);
            }

            if (orderInfo.gifts != null && orderInfo.gifts.size() > 0) {
                giftLayout.setVisibility(VISIBLE);
                String giftText = "";
                int index = 0;
                // Null gifts are skipped without advancing index, so [A, null, B] gives "A B" with
                // no double space; if every entry is null, the row is still shown with empty text.
                for (OrderInfo.GiftInfo gift : orderInfo.gifts) {
                    if (gift != null) {
                        if (index != 0) {
                            giftText += " ";
                        }
                        giftText += gift.value;
                        index++;
                    }
                }
                giftView.iconView.setVisibility(VISIBLE);
                giftView.giftView.setText(giftText);
            } else {
                giftLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Splits on "、" and picks the phrase by part count: 7 parts give "每天", 4 to 6 give the fixed
     * prefix "每周上课时间：" without the days, and up to 3 prepend "每周" to the input, for example
     * "一、三、五" becomes "每周一、三、五". A null input returns an empty string.
     */
    public String formatClassTime(String classTime) {
        String courseTime = "";
        if (classTime != null) {
            String[] className = classTime.split("、");
            int length = 0;
            if (className != null) {
                length = className.length;
            }
            if (length == 7) {
                courseTime += "每天";
            } else if (length > 3) {
                courseTime += "每周上课时间：";
            } else if (length <= 3) {
                courseTime += "每周" + classTime;
            }
        }
        return courseTime;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden separator takes no space in the layout.
     */
    public void setShowSeparator(boolean isShow) {
        if (isShow) {
            separatorView.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
        }
    }


}
