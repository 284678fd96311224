/*
 * Shows a single teacher card with avatar, name, role title and remaining-seat text. It inflates
 * its own layout and exposes the four child views as public fields, which PaymentCourseItemView
 * fills directly after creating the card.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

public class PaymentCourseTeacherItemView extends LinearLayout {

    /**
     * Set once in initViews from the inflated layout; the card has no setter methods, so the
     * creator writes into these views itself.
     */
    public ImageView avatarView;
    public TextView nameView;
    public TextView titleView;
    public TextView stockView;


    public PaymentCourseTeacherItemView(Context context) {
        super(context);
        initViews(context);
    }

    public PaymentCourseTeacherItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaymentCourseTeacherItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflated with this view as the parent, which is why findViewById finds the children right
     * away; all three constructors route through here.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_payment_course_teacher, this);
        avatarView = (ImageView) this.findViewById(R.id.payment_course_teacher_avatar);
        nameView = (TextView) this.findViewById(R.id.payment_course_teacher_name);
        titleView = (TextView) this.findViewById(R.id.payment_course_teacher_title);
        stockView = (TextView) this.findViewById(R.id.payment_course_teacher_stock);
    }


}
