/*
 * Lays out a main row of award icons and an optional titled extra row, each one a
 * WrapLinearLayout. The constructors inflate the layout and look up both rows and the title once.
 * showGifts and showExtendGifts then rebuild their own row from a list of Award, creating one
 * HomeworkGiftContentIconView per award with a plus image between neighbouring awards. The two
 * methods share no state, so they can be called in either order.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.model.Award;

import com.solsabex.framework.utils.DensityUtils;

import java.util.List;

public class HomeworkGiftContentView extends LinearLayout {

    /**
     * Holds the main award icons and the plus separators, and is emptied at the start of every
     * showGifts call.
     */
    private WrapLinearLayout contentLayout;

    private TextView extendTitle;

    private WrapLinearLayout extendLayout;

    public HomeworkGiftContentView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkGiftContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkGiftContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // When context is null nothing is inflated and the three fields stay null, so the show
        // methods need a view built with a real context.
        if (context != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_homework_gift_content, this);
            contentLayout = v.findViewById(R.id.homework_gift_content);
            extendTitle = v.findViewById(R.id.homework_gift_content_extend_title);
            extendLayout = v.findViewById(R.id.homework_gift_content_extend);
        }
    }

    public void showGifts(Context context, List<Award> awards) {
        // Clearing first makes repeated calls replace the row instead of appending to it. Null or
        // empty awards leave the row empty, and no visibility changes here.
        contentLayout.removeAllViews();
        if (awards != null && awards.size() > 0) {
            for (int cnt = 0; cnt < awards.size(); cnt ++) {
                Award award = awards.get(cnt);
                // Null entries are skipped and add neither a separator nor an icon.
                if (award != null) {
                    // A separator goes before every award except the one at index 0. For example,
                    // three awards give icon, plus, icon, plus, icon, which is five children.
                    if (cnt != 0) {
                        // The plus sits in a 60dp square wrapper centered horizontally. The image
                        // itself is 60x40dp and uses CENTER_INSIDE scaling, so it keeps its aspect
                        // ratio inside that box.
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(60)));
                        ImageView plusView = new ImageView(context);
                        plusView.setImageResource(R.drawable.icon_gift_plus);
                        plusView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        plusView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(40)));
                        linearLayout.addView(plusView);
                        contentLayout.addView(linearLayout);
                    }
                    HomeworkGiftContentIconView giftContentIconView = new HomeworkGiftContentIconView(context);
                    giftContentIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    giftContentIconView.setData(award);
                    contentLayout.addView(giftContentIconView);
                }
            }
        }
    }

    /**
     * Like showGifts, this clears old extra icons first, so repeated calls replace them. Null or
     * empty awards hide both the title and the row.
     */
    public void showExtendGifts(Context context, List<Award> awards, String title) {
        extendLayout.removeAllViews();
        if (awards != null && awards.size() > 0) {
            // The title and the row are shown again here because the else branch may have hidden
            // them on an earlier call.
            extendTitle.setVisibility(VISIBLE);
            extendTitle.setText(title);
            extendLayout.setVisibility(VISIBLE);
            for (int cnt = 0; cnt < awards.size(); cnt ++) {
                Award award = awards.get(cnt);
                if (award != null) {
                    // Uses the same separator rule and sizes as showGifts, added to the extra row.
                    if (cnt != 0) {
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(60)));
                        ImageView plusView = new ImageView(context);
                        plusView.setImageResource(R.drawable.icon_gift_plus);
                        plusView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        plusView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(40)));
                        linearLayout.addView(plusView);
                        extendLayout.addView(linearLayout);
                    }
                    HomeworkGiftContentIconView giftContentIconView = new HomeworkGiftContentIconView(context);
                    giftContentIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    giftContentIconView.setData(award);
                    extendLayout.addView(giftContentIconView);
                }
            }
        } else {
            extendTitle.setVisibility(GONE);
            extendLayout.setVisibility(GONE);
        }
    }
}
