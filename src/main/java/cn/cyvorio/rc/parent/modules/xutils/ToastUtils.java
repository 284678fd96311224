/*
 * Shows short, centred toasts built from a custom icon-and-text layout inflated against the
 * application context, and hands each shown toast to the GrowingIO agent. Every method returns the
 * toast it displayed.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ToastUtils {

    public static Toast showToast(String message) {
        Toast toast;
        // Both views are found by the same ids in each layout, so common_toast_result_layout and
        // toast_result_layout must each define iv_toast and tv_toast.
        View view = View.inflate(App.getAppContext(), R.layout.common_toast_result_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_toast);
        imageView.setImageResource(R.drawable.icon_toast);
        TextView textview = (TextView) view.findViewById(R.id.tv_toast);
        textview.setText(message);


        toast = new Toast(App.getAppContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);

        return toast;

    }

    /**
     * Same steps as showToast, but inflating toast_result_layout.
     */
    public static Toast showResultToast(String message, boolean result) {
        Toast toast;
        View view = View.inflate(App.getAppContext(), R.layout.toast_result_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_toast);
        imageView.setImageResource(R.drawable.icon_toast);
        TextView textview = (TextView) view.findViewById(R.id.tv_toast);
        textview.setText(message);


        toast = new Toast(App.getAppContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);

        return toast;

    }
    /**
     * Resolves the string resource through the application context, then delegates to
     * showResultToast.
     */
    public static Toast showResultToastById(int resId, boolean result) {
        return showResultToast(App.getAppContext().getString(resId), result);
    }
}
