/*
 * Shows a time header row, looking up its text view once and writing the item's value into it on
 * bind.
 */
package com.cyvorio.rc.ocr.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.model.RecordItem;
import com.cyvorio.rc.ocr.model.TimeItem;

public class TimeViewHolder extends RecyclerView.ViewHolder {

    private TextView timeText;

    public TimeViewHolder(@NonNull View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.orc_record_time);
    }


    /**
     * The item must be a TimeItem. The text shown is its value, not its timeText field.
     */
    public void bind(RecordItem item) {
        TimeItem timeItem = (TimeItem) item;
        timeText.setText(timeItem.getValue());
    }
}
