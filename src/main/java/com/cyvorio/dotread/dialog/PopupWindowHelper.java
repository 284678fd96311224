/*
 * Builds popup windows, either full-screen around a publisher-selection view or around any given
 * content view with a given size.
 */
package com.cyvorio.dotread.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cyvorio.dotread.bean.PublisherListResponse;
import com.cyvorio.dotread.widgets.SelectPublisherView;

public class PopupWindowHelper {
    public static PopupWindow showPublisherPopup(Activity act, PublisherListResponse response,int resId, SelectPublisherView.OnPublisherSelectListener listener,int index,String t) {
        SelectPublisherView popuView = new SelectPublisherView(act);
        // An index of -1 is passed on as false; any other index is passed as true.
        popuView.setup(response, resId, listener,index != -1,act,t);
        return createPopupWindow(popuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    public static PopupWindow createPopupWindow(View contentView, int width, int height) {
        CustomPopupWindow popupWindow = new CustomPopupWindow(contentView, width, height, true);
        popupWindow.setOutsideTouchable(false);
        // A non-null background drawable is set because PopupWindow on older Android versions
        // needs one before the back key or outside touches can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }
}
