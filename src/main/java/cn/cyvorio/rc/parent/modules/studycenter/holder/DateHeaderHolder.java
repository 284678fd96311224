/*
 * Base for rows that show a date header above the card; subclasses call super.onInit to look up
 * the header views and then call bindDate from their own bind.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.model.HomeworkItem;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;

public abstract class DateHeaderHolder<T> extends BaseViewHolder<T> {
    /**
     * The layout and tag are null-checked in bindDate, so a row layout may leave them out;
     * dateText is used without a check and must be present.
     */
    private View dateLayout;
    private TextView dateTag;
    protected TextView dateText;

    public DateHeaderHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        dateLayout = findView(R.id.layout_comm_data);
        dateTag = (TextView) findView(R.id.text_date_tag);
        dateText = (TextView) findView(R.id.text_date);
    }

    /**
     * Rows without a homework item are left unchanged.
     */
    protected void bindDate(StudyItem studyItem) {
        HomeworkItem homeworkItem = studyItem.homework;
        if (homeworkItem != null) {
            // Header shown only on the first row of a day; the tag appears on it only when
            // expanded is set, which the home parser does for its first row when a banner exists.
            if (studyItem.hasPending) {
                if (null != dateLayout) {
                    dateLayout.setVisibility(View.VISIBLE);
                }
                dateText.setText(TimeFormatUtils.formatDayLabel(homeworkItem.putTimestamp));
                if (null != dateTag) {
                    if (studyItem.expanded) {
                        dateTag.setVisibility(View.VISIBLE);
                    } else {
                        dateTag.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != dateLayout) {
                    dateLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
