/*
 * A row view for one gift entry in the order confirmation. Every constructor inflates
 * layout_payment_course_gift into the view itself and stores its icon and gift text views in
 * public fields, which callers fill directly.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

/**
 * 订单确认中的赠品条目View
 */
public class PaymentCourseGiftView extends LinearLayout {

    public TextView iconView;
    public TextView giftView;

    public PaymentCourseGiftView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentCourseGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaymentCourseGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors. The layout is attached to this view, so findViewById finds
     * its children and both fields are set before construction ends.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_payment_course_gift, this);

        iconView = (TextView) findViewById(R.id.payment_confirm_course_gift_icon);
        giftView = (TextView) findViewById(R.id.payment_confirm_course_gift);
    }
}
