/*
 * A shared RecyclerView holder type for the ranking rows; it only passes the item view to the
 * superclass.
 */
package cn.cyvorio.rc.parent.modules.homework.view.rank;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
