/*
 * Holds the load-more footer row of the record list, looking up its text view once when the holder
 * is created.
 */
package com.cyvorio.rc.ocr.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.ocr.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private TextView loadMoreText;

    public LoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        loadMoreText = itemView.findViewById(R.id.correct_record_loadmore_tv);
    }

}
