/*
 * Shows the notice row at the top of the notice detail list. bind does nothing for any item that
 * is not a NoticeInfo, so reply rows are left to another holder. It sets the status badge from
 * finished, fills content, teacher, deadline and start time, and picks which of the reply header
 * or the bare content layout is visible from noReplies and committed.
 */
package cn.cyvorio.rc.parent.modules.homeschool.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.model.ListItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.NoticeDetailResult;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;
import cn.cyvorio.rc.parent.widgets.ShowMultiView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;

public class NoticeViewHolder extends RecyclerView.ViewHolder {

    private ShowMultiView contentView;
    private ImageView avatar;
    private TextView status;
    private TextView teacherName;
    private TextView date;
    private TextView startTime;
    private TextView title;
    private View replyLayout;
    private View onlyContentLayout;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * All views are looked up once here; bind only writes to them.
     */
    public void initViews() {
        contentView = (ShowMultiView) itemView.findViewById(R.id.detailView);
        avatar = (ImageView) itemView.findViewById(R.id.image_avatar);
        status = (TextView) itemView.findViewById(R.id.tv_status);
        teacherName = (TextView) itemView.findViewById(R.id.text_name);
        date = (TextView) itemView.findViewById(R.id.text_date);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        replyLayout = itemView.findViewById(R.id.rl_reply_content);
        onlyContentLayout = itemView.findViewById(R.id.rl_only_content);
        startTime = (TextView) itemView.findViewById(R.id.text_start_time);
    }

    public void bind(ListItem data, BaseUIFragment baseUIFragment) {

        if(data instanceof NoticeDetailResult.NoticeInfo){
            NoticeDetailResult.NoticeInfo item = (NoticeDetailResult.NoticeInfo) data;
            // finished comes from the server flag, not from comparing endTime with the clock.
            if (item.finished) {
                status.setBackgroundResource(R.drawable.bg_corner_22_9999a6);
                status.setText("已结束");
            } else {
                status.setBackgroundResource(R.drawable.bg_corner_22_2bb5ef);
                status.setText("进行中");
            }
            contentView.bind(item.content, false, baseUIFragment);
            teacherName.setText(item.teacherName);
            ImageHelper.getInstance().displayImage(item.headPic, avatar, R.drawable.icon_default_headphoto);

            contentView.bind(item.content, false, baseUIFragment);
            teacherName.setText(item.teacherName);
            // endTime was already scaled to milliseconds by NoticeInfo.
            date.setText("截止时间： "
                    + TimeFormatUtils.formatDate(item.endTime, "yyyy年MM月dd日 HH:mm"));
            startTime.setText(TimeFormatUtils.formatRelativeTime(itemView.getContext(),
                    item.startTime));
            // Three cases: no replies and committed hides both layouts; no replies and not
            // committed shows only the content layout; with replies the reply header shows, titled
            // by whether the viewer has submitted.
            if (item.noReplies) {
                replyLayout.setVisibility(View.GONE);
                if (item.committed) {
                    onlyContentLayout.setVisibility(View.GONE);
                } else {
                    onlyContentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                replyLayout.setVisibility(View.VISIBLE);
                // With committed true the title reads 练习列表（您已提交）.
                title.setText("练习列表（" + (item.committed ? "您已提交）" : "您未提交）"));
                onlyContentLayout.setVisibility(View.GONE);
            }
        }

    }

}
