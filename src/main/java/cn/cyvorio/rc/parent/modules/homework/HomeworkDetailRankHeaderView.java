/*
 * Header for the rank list: it inflates its layout into itself and exposes the status text and the
 * no-rank view as public fields, which HomeworkRankListFragment's adapter sets when it binds the
 * header row.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

/**
 * 列表头部
 */
public class HomeworkDetailRankHeaderView extends LinearLayout {

    public TextView statusText;

    public View noRankView;

    public HomeworkDetailRankHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkDetailRankHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkDetailRankHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // the lookups below search the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_homework_detail_list_rank_header, this);
        statusText = v.findViewById(R.id.homework_detail_rank_status);
        noRankView = v.findViewById(R.id.homework_detail_no_rank);
    }
}
