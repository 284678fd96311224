/*
 * Shows one reply row of the notice detail list: round-cropped avatar, message content, relative
 * time, parent name and a delete button visible only on the viewer's own replies. The adapter
 * position is stored on the delete button at each bind, and the shared click listener reads it
 * back and forwards it to the delete listener, if one was set. The listener may be set before or
 * after bind, because it is read only at click time.
 */
package cn.cyvorio.rc.parent.modules.homeschool.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.OralWorkAdapter.OnItemClickListener;
import cn.cyvorio.rc.parent.modules.homeschool.model.ListItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.NoticeDetailResult;
import cn.cyvorio.rc.parent.util.TimeFormatter;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;
import cn.cyvorio.rc.parent.widgets.ShowMultiView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;

public class ReplyViewHolder extends RecyclerView.ViewHolder {

    private ShowMultiView content;
    private TextView time;
    private ImageView avatar;
    private TextView deleteView;
    private TextView name;
    private OnItemClickListener deleteListener;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        avatar = (ImageView) itemView.findViewById(R.id.iv_head_photo);
        content = (ShowMultiView) itemView.findViewById(R.id.show_multi_view);
        time = (TextView) itemView.findViewById(R.id.tv_reply_time);
        deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
        name = (TextView) itemView.findViewById(R.id.tv_user_name);
    }

    public void bind(int position, ListItem data, BaseUIFragment baseUIFragment) {
        // Any other ListItem type would fail this cast; a null item leaves the views as they were.
        NoticeDetailResult.ReplyItem replyItem = (NoticeDetailResult.ReplyItem) data;
        if (null != replyItem) {
            ImageHelper.getInstance().displayImage(replyItem.headPic,
                    new RoundCropTarget(avatar, DensityUtils.dp2px(20.0F)), R.drawable.default_img);
            content.bind(replyItem.content, true, baseUIFragment);
            // createTime is used as sent while the current time is divided down to seconds, so
            // both values are in seconds.
            time.setText(TimeFormatter.formatRelativeTime(replyItem.createTime,
                    System.currentTimeMillis() / 1000));
            if (replyItem.self) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // The tag is reset on every bind because recycled holders move to new positions.
            deleteView.setTag(position);
            deleteView.setOnClickListener(clickListener);
            name.setText(replyItem.parentName);
        }

    }

    public void setDeleteListener(OnItemClickListener listener) {
        this.deleteListener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (deleteListener != null) {
                // Unboxes the Integer position stored on the view at bind.
                int position = (int) v.getTag();
                deleteListener.onItemClick(position);
            }
        }
    };

}
