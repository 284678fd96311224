/*
 * Looks up the views of one ranking row once, when the holder is created, so binding code can set
 * them without repeated findViewById calls. The row has separate avatar and star views for the
 * current student and for other students, plus a layout for rows that have not been submitted.
 */
package cn.cyvorio.rc.parent.modules.homework.view.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.StarEvaluationView;

public class RankItemViewHolder extends BaseViewHolder {
    public ImageView avatar;
    public ImageView myAvatar;
    public TextView username;
    public StarEvaluationView myStars;
    public StarEvaluationView otherStars;
    public View background;

    public View notSubmitLayout;

    public View starLayout;
    public TextView finishedTime;
    public TextView tailText;
    public TextView bottomText;


    public RankItemViewHolder(View view, Context context) {
        super(view);
        if(view != null) {
            avatar = view.findViewById(R.id.homework_detail_rank_avatar);
            myAvatar = view.findViewById(R.id.homework_detail_rank_avatar_myself);
            username = view.findViewById(R.id.homework_detail_rank_username);
            myStars = view.findViewById(R.id.homework_detail_rank_star_myself);
            otherStars = view.findViewById(R.id.homework_detail_rank_star_other);
            background = view.findViewById(R.id.homework_detail_rank_bg);
            // The star images are set once here, because each star view always shows the same
            // image; myStars and otherStars must exist in the layout, or these calls throw.
            myStars.setStarImage(R.drawable.icon_homework_rank_myself_star);
            otherStars.setStarImage(R.drawable.icon_homework_rank_other_star);
            notSubmitLayout = view.findViewById(R.id.homework_detail_rank_notsubmit_layout);
            starLayout = view.findViewById(R.id.homework_detail_rank_star_layout);
            finishedTime = view.findViewById(R.id.homework_detail_rank_finished_time);
            tailText = view.findViewById(R.id.homework_detail_rank_tail_textview);
            bottomText = view.findViewById(R.id.homework_detail_rank_bottom);
        }
    }
}
