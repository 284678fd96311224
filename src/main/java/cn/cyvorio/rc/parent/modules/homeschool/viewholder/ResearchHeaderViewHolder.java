/*
 * Shows the survey header row: content, issuer name and avatar, deadline and start time, a status
 * badge and a single or multiple choice label. Unlike the notice rows, status here is computed
 * from endTime against the device clock at bind time, so a row bound before the deadline keeps
 * showing in progress until it is bound again.
 */
package cn.cyvorio.rc.parent.modules.homeschool.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchHeader;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;
import cn.cyvorio.rc.parent.widgets.ShowMultiView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;

public class ResearchHeaderViewHolder extends RecyclerView.ViewHolder {

    private ShowMultiView contentView;
    private ImageView avatar;
    private TextView status;
    private TextView name;
    private TextView date;
    private TextView startTime;
    private TextView selectName;

    public ResearchHeaderViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews(){
        contentView = (ShowMultiView) itemView.findViewById(R.id.detailView);
        avatar = (ImageView) itemView.findViewById(R.id.image_avatar);
        name = (TextView) itemView.findViewById(R.id.text_name);
        date = (TextView) itemView.findViewById(R.id.text_date);
        startTime = (TextView) itemView.findViewById(R.id.text_start_time);
        status = (TextView) itemView.findViewById(R.id.tv_status);
        selectName = (TextView) itemView.findViewById(R.id.text_select_name);
    }

    public void bind(int position, ResearchHeader entity, BaseUIFragment fragment) {

        contentView.bind(entity.text, false, fragment);
        name.setText(entity.issuer);
        date.setText("截止时间： "
                + TimeFormatUtils.formatDate(entity.endTime, "yyyy年MM月dd日 HH:mm"));
        // Only the hour and minute of the start time are shown.
        startTime.setText(TimeFormatUtils.formatDate(entity.startTime, "HH:mm"));
        ImageHelper.getInstance().displayImage(entity.headUrl, avatar, R.drawable.icon_default_headphoto);
        // endTime is in milliseconds; a missing endTime was parsed as 0, so such a survey shows as
        // ended.
        if (entity.endTime > System.currentTimeMillis()) {
            status.setText("进行中");
            status.setBackgroundResource(R.drawable.bg_corner_22_2bb5ef);
        } else {
            status.setBackgroundResource(R.drawable.bg_corner_22_9999a6);
            status.setText("已结束");
        }

        // maxChoices of 0 or 1 counts as single choice; 3, for example, gives 多选（最多3项).
        if (entity.maxChoices < 2) {
            // 单选
            selectName.setText("单选");
        } else {
            selectName.setText("多选（最多" + entity.maxChoices + "项)");
        }
    }
}
