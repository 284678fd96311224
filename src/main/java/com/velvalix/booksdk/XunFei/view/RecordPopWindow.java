/*
 * Builds a scrollable list of words in code when constructed and shows it in a focusable popup at
 * the bottom of the activity's window. Each row shows the word, followed by its spell text when
 * present. showPopupWindow does nothing while the activity is finishing or the popup is already
 * showing, and onDestroy dismisses a popup that is open.
 */
package com.velvalix.booksdk.XunFei.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvalix.booksdk.event.Cmd;

import java.util.List;

/**
 * 跟读弹窗：自下而上列出要跟读的词和拼音，点窗外关闭
 */
public class RecordPopWindow {
    private final FragmentActivity activity;
    private final PopupWindow popupWindow;

    public RecordPopWindow(FragmentActivity activity, List<Cmd.words> words) {
        this.activity = activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels; at density 2.0 this gives 32px of padding, and each row gets
        // half of it above and below.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        list.setBackgroundColor(Color.WHITE);
        if (words != null) {
            for (Cmd.words word : words) {
                TextView item = new TextView(activity);
                item.setTextSize(20);
                item.setTextColor(Color.BLACK);
                // A null spell shows the word alone; otherwise the word and spell are separated by
                // two spaces.
                item.setText(word.spell == null ? word.word : word.word + "  " + word.spell);
                item.setPadding(0, padding / 2, 0, padding / 2);
                list.addView(item);
            }
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, together with outside-touchable, lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow() {
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        // The decor view only supplies the window token; Gravity.BOTTOM with zero offsets pins the
        // popup to the bottom edge.
        View root = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public void onDestroy() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
