/*
 * Listener interface that receives a view together with a float scroll percentage.
 */
package cn.cyvorio.rc.parent.adapter;

import android.view.View;

public interface ScrollListener {
    public void onScroll(View view, float percent);
}
