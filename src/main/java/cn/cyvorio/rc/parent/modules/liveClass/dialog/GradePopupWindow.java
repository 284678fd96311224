/*
 * Shows a fixed-size drop-down with six grade labels and reports the picked grade as a 1-based
 * number. The constructor inflates the layout and marks the label at the 0-based selectedIndex as
 * selected. It also tags each label with its index and sends every click to one shared handler,
 * which closes the window and calls the listener set through setListener. showAsDropDown adjusts
 * the height on one platform level, then shows the window and reports the show to the GrowingIO
 * agent.
 */
package cn.cyvorio.rc.parent.modules.liveClass.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.bean.GradeItem;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.utils.DensityUtils;

public class GradePopupWindow extends PopupWindow {

    public interface GradeSelectListener {
        public void onGradeSelected(int grade);
    }

    private GradeSelectListener listener;
    /**
     * All six labels share this handler. The tag read here is the 0-based index set in the
     * constructor, so the listener receives 1 to 6. The window is dismissed before the listener
     * runs, and with a null listener a tap only closes it.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            dismiss();
            int grade = (int) view.getTag();
            if (listener != null) {
                listener.onGradeSelected(grade + 1);
            }
        }
    };

    public GradePopupWindow(Context context, int selectedIndex) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.window_select_grade, null);
        setContentView(view);
        TextView[] views = new TextView[6];
        views[0] = (TextView) view.findViewById(R.id.text_grade_1);
        views[1] = (TextView) view.findViewById(R.id.text_grade_2);
        views[2] = (TextView) view.findViewById(R.id.text_grade_3);
        views[3] = (TextView) view.findViewById(R.id.text_grade_4);
        views[4] = (TextView) view.findViewById(R.id.text_grade_5);
        views[5] = (TextView) view.findViewById(R.id.text_grade_6);
        // A selectedIndex outside 0 to 5 leaves every label unselected. GradeItem.gradeNames must
        // hold at least six names, because index i reads name i.
        for (int i = 0, length = views.length; i < length; i++) {
            if (selectedIndex == i) {
                views[i].setSelected(true);
            } else {
                views[i].setSelected(false);
            }
            views[i].setTag(i);
            views[i].setText(GradeItem.gradeNames[i]);
            views[i].setOnClickListener(itemClickListener);
        }

        this.setWidth(DensityUtils.dp(101f));
        this.setHeight(DensityUtils.dp(258f));
        ColorDrawable background = new ColorDrawable(Color.argb(0, 0, 0 ,0));
        this.setBackgroundDrawable(background);
        this.setFocusable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only on API level 24, the fixed 258dp height is replaced by the distance from the
        // anchor's visible bottom edge to the bottom of the display. For example, a
        // 1920-pixel-high screen and an anchor ending at 400 give 1920 - 400 = 1520 pixels.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown((PopupWindow) this, anchor);
    }

    public void setListener(GradeSelectListener listener){
        this.listener = listener;
    }
}
