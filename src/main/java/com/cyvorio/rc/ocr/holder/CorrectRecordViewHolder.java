/*
 * Binds one day's correction record into a list row. The row shows a wrong-question summary for
 * the record's first image, a rounded thumbnail, a click that reports the row position, and a
 * selection marker shown only in selection mode. bindItem does the full bind. bindSelection
 * refreshes only the marker when the mode or the record's selected flag changes, without reloading
 * the text or the picture.
 */
package com.cyvorio.rc.ocr.holder;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.widgets.RoundedImageDisplayer;
import com.cyvorio.rc.ocr.OnItemClickListener;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.model.RecordItem;
import com.cyvorio.rc.ocr.model.RecordListResponse.DayRecord;
import com.cyvorio.rc.ocr.widgets.RatioImageView;

public class CorrectRecordViewHolder extends RecyclerView.ViewHolder {

    TextView infoText;
    RatioImageView pictureImage;
    ImageView selectImage;
    View rootView;
    private boolean selected;
    protected OnItemClickListener itemClickListener;

    public CorrectRecordViewHolder(View itemView, boolean selected) {
        super(itemView);
        this.rootView = itemView;
        infoText = (TextView) itemView.findViewById(R.id.ocr_record_text);
        pictureImage = (RatioImageView) itemView.findViewById(R.id.ocr_record_image);
        selectImage = itemView.findViewById(R.id.ocr_record_select);
    }

    public void bindItem(final RecordItem recordItem, boolean selected, final int position) {
        this.selected = selected;
        // The item's value must be a DayRecord; any other type throws ClassCastException here.
        DayRecord dayRecord = (DayRecord) recordItem.getValue();
        // Only the first image feeds the summary. With no images the text view is not touched by
        // this bind.
        if (dayRecord.imageResults != null && dayRecord.imageResults.size() > 0) {
            if (dayRecord.imageResults.get(0).errorQuestionCount > 0) {
                // For example, 3 wrong out of 10 gives a string with 3 inside a font tag, then /10
                // and the wrong-question label.
                String content = "<font color=\"#e65448\">" + dayRecord.imageResults.get(0).errorQuestionCount + "</font>/" + dayRecord.imageResults.get(0).totalQuestionCount + "道错题";
                if (content == null) {
                    content = "";
                }
                // API 24 and later use the fromHtml overload that takes flags; older versions have
                // only the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    infoText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    infoText.setText(Html.fromHtml(content));
                }
            } else {
                // With zero wrong out of, say, 10, the row shows the all-correct text with 10 as
                // the total.
                infoText.setText("全对 (共" + dayRecord.imageResults.get(0).totalQuestionCount + "道)");
            }
        }

        // A 5dp corner radius is converted to pixels, and the drawable resource is passed as the
        // default image.
        ImageHelper.getInstance().displayImage(dayRecord.miniPicUrl,
                new RoundedImageDisplayer(pictureImage, DensityUtils.dp2px(5f)), R.drawable.orc_corret_record_default);
        // A new click listener is set on every bind and captures this bind's position.
        // itemClickListener is read at click time, so it may be set after binding.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent is told of the click first, before the item listener runs.
                VdsAgent.onClick(this, view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });

        // In selection mode the marker is shown, with the checked or unchecked drawable chosen
        // from dayRecord.selected. Outside selection mode the marker is removed from the layout.
        if (selected) {
            selectImage.setVisibility(View.VISIBLE);
            if (dayRecord.selected) {
                selectImage.setImageResource(R.drawable.correct_record_selected);
            } else {
                selectImage.setImageResource(R.drawable.correct_record_select);
            }
        } else {
            selectImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null record leaves the marker as it was.
     */
    public void bindSelection(DayRecord dayRecord, boolean selected) {
        this.selected = selected;
        if (dayRecord != null) {
            if (selected) {
                selectImage.setVisibility(View.VISIBLE);
                if (dayRecord.selected) {
                    selectImage.setImageResource(R.drawable.correct_record_selected);
                } else {
                    selectImage.setImageResource(R.drawable.correct_record_select);
                }
            } else {
                selectImage.setVisibility(View.GONE);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
