/*
 * Shows a full-width popup above an anchor bar that offers three group sizes. The constructor
 * inflates the layout, sizes the window to the screen height less the anchor and the status bar,
 * and wires the three options, the close icon and the cover to one click handler. showAtAnchor
 * fills in the counts, marks the selected option and places the window so its bottom meets the top
 * of the anchor. Every click dismisses the popup, and an option click then reports its index 0, 1
 * or 2 to the listener.
 */
package cn.cyvorio.rc.parent.modules.consolidate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.utils.DensityUtils;

import java.util.List;

public class ConsolidatePopup extends PopupWindow {

    private OnOptionSelectListener listener;

    private View anchorView;
    private View closeButton;
    private TextView smallNumText;
    private TextView mediumNumText;
    private TextView largeNumText;
    private View coverView;
    /**
     * Indexed 0 to 2, in the same order as the counts list and the indexes reported to the
     * listener.
     */
    private View[] optionLayouts = new View[3];
    private View[] optionTips = new View[3];

    public ConsolidatePopup(Context context, View anchor) {
        super(context);
        anchorView = anchor;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_consolidate_item, null);
        setContentView(contentView);
        setWidth(getScreenWidth(context));// 屏幕宽度
        // With the anchor at the bottom of the screen, showAtAnchor sets y = screenHeight −
        // anchorHeight − this height, which is the status bar height, so the window fills the
        // space between the status bar and the anchor.
        setHeight(getScreenHeight(context) - anchor.getHeight()
                - getStatusBarHeight(context));
        // A background drawable together with focus lets the window take back presses and dismiss
        // itself; here the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        setFocusable(true);

        coverView = contentView.findViewById(R.id.view_cover);
        closeButton = contentView.findViewById(R.id.image_close);
        optionLayouts[0] = contentView.findViewById(R.id.layout_small_num);
        optionLayouts[1] = contentView.findViewById(R.id.layout_media_num);
        optionLayouts[2] = contentView.findViewById(R.id.layout_large_num);
        optionTips[0] = contentView.findViewById(R.id.text_tips_small_unm);
        optionTips[1] = contentView.findViewById(R.id.text_tips_media_unm);
        optionTips[2] = contentView.findViewById(R.id.text_tips_large_unm);

        smallNumText = (TextView) contentView.findViewById(R.id.text_small_num);
        mediumNumText = (TextView) contentView.findViewById(R.id.text_media_num);
        largeNumText = (TextView) contentView.findViewById(R.id.text_large_num);

        for (int i = 0; i < optionLayouts.length; i++) {
            optionLayouts[i].setOnClickListener(clickListener);
            // The tag holds the option index, but the click handler matches views by identity.
            optionLayouts[i].setTag(i);
        }
        closeButton.setOnClickListener(clickListener);
        coverView.setOnClickListener(clickListener);
    }

    public void setListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click dismisses before any listener call, so the close icon and the cover need
            // nothing more.
            dismiss();
            if (v == closeButton) {
                dismiss();
            } else if (v == coverView) {
                dismiss();
            } else if (v == optionLayouts[0]) {
                if (listener != null) {
                    listener.onOptionSelected(ConsolidatePopup.this, 0);
                }
            } else if (v == optionLayouts[1]) {
                if (listener != null) {
                    listener.onOptionSelected(ConsolidatePopup.this, 1);
                }
            } else if (v == optionLayouts[2]) {
                if (listener != null) {
                    listener.onOptionSelected(ConsolidatePopup.this, 2);
                }
            }
        }
    };

    public void showAtAnchor(int selectedIndex, List<String> counts) {
        // A non-empty counts list must hold at least three entries. An empty or null list keeps
        // the layout's own text.
        if (counts != null && counts.size() > 0) {
            smallNumText.setText(counts.get(0));
            mediumNumText.setText(counts.get(1));
            largeNumText.setText(counts.get(2));
        }
        for (int i = 0; i < optionLayouts.length; i++) {
            // An index of -1 leaves all three options unselected.
            if (selectedIndex == i) {
                optionLayouts[i].setSelected(true);
                optionTips[i].setSelected(true);
            } else {
                optionLayouts[i].setSelected(false);
                optionTips[i].setSelected(false);
            }
        }

        int[] posArr = new int[2];
        anchorView.getLocationOnScreen(posArr);
        int width = getWidth();
        int height = getHeight();
        // x centers the window on the anchor, and y puts the window's bottom at the anchor's top.
        // Example: an anchor at x 0 that is 1080 wide, with a 1080-wide window, gives x = 0 + 540
        // − 540 = 0.
        showAtLocation(anchorView, Gravity.NO_GRAVITY,
                posArr[0] + anchorView.getWidth() / 2 - width / 2,
                posArr[1] - height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 only, the height is reset to the space between the anchor's visible bottom and
        // the bottom of the screen before the drop-down shows.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    private int getStatusBarHeight(Context context) {
        int statusHeight;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Used when the platform's status bar dimension is not found.
            statusHeight = DensityUtils.dp2px(48);
        }
        return statusHeight;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(PopupWindow window, int option);
    }
}
