/*
 * Shows one attached QuestionPack as a row: the pack name, a duration formatted by TimeFormatter
 * and, when a cover is present, an image loaded by ImageLoader. setData also makes the whole row
 * clickable and hands the pack to the OnItemClickListener when tapped. The listener can be set
 * before or after setData, because the click handler reads the field only at tap time.
 */
package cn.cyvorio.rc.parent.modules.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.support.ImageLoader;
import cn.cyvorio.homeworkquestion.support.TimeFormatter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.model.QuestionPack;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HomeworkDetailVideoItemView extends LinearLayout {
    public TextView packageNameText;
    public ImageView videoCover;
    public TextView videoLengthText;
    private OnItemClickListener itemClickListener;

    public HomeworkDetailVideoItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkDetailVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkDetailVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homework_detail_video_item, this);
        packageNameText = (TextView) findViewById(R.id.pkg_name);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoLengthText = (TextView) findViewById(R.id.video_len);
    }

    /**
     * A null pack or a null body returns before anything is set, so the row keeps its earlier
     * text, cover and click handler, or has none if it was never bound.
     */
    public void setData(final QuestionPack pack) {
        if (pack == null || pack.body == null) {
            return;
        }

        if (pack.packType == 3) {

        } else if (pack.packType == 1) {

        } else if (pack.packType == 2) {

        }
        // Each call replaces the row's click listener, so a tap reports the pack from the latest
        // setData call that passed the null check.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pack);
                }
            }
        });
        packageNameText.setText(pack.packName);
        videoLengthText.setText(TimeFormatter.formatDuration(pack.body.timeLength));
        // With no cover, the ImageView is left as it was. The literals 6 and 0 are passed to
        // ImageLoader as they stand.
        if (pack.body.videoCover != null) {
            ImageLoader.loadImage(pack.body.videoCover, 6, videoCover, 0);
        }
    }

    /**
     * Replaces any previous listener; passing null stops taps from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(QuestionPack questionPack);
    }
}
