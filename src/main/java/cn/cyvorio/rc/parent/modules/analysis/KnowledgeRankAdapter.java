/*
 * Shows a ranking list in which each row holds an avatar, a placement marker, a name, a VIP badge,
 * a level and a right rate. The first three list positions get gold, silver and bronze icons in
 * place of a rank number. The row belonging to the current user has its rate and rate title
 * coloured differently from other rows. Every visibility and colour is set in both branches,
 * because recycled rows carry over the state of whatever row they showed before.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.RankList;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;

public class KnowledgeRankAdapter extends ListDataAdapter<RankList.RankItem> {
    public KnowledgeRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = View.inflate(context, R.layout.layout_knowledge_rank_item, null);
            holder.panelLayout = (LinearLayout) convertView.findViewById(R.id.ll_panel);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise_icon);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
            holder.rateText = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
            holder.rateTitleText = (TextView) convertView.findViewById(R.id.tv_rate_title);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        RankList.RankItem item = getItem(position);

        // The avatar is loaded into a circular target, and the default head photo is used as the
        // fallback image.
        ImageHelper.getInstance().displayImage(item.headPhoto, new CircleImageViewTarget(holder.headerImage), R.drawable.icon_default_headphoto);

        // The medals follow the list position, not item.rank, so the list must already be sorted
        // by rank. Each branch sets the visibility of both the icon and the text, so that a reused
        // medal row does not keep its icon after it scrolls to position 3 or later.
        if (position == 0) {
            holder.praiseIcon.setVisibility(View.VISIBLE);
            holder.praiseIcon.setImageResource(R.drawable.icon_gold);
            holder.rankText.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.praiseIcon.setVisibility(View.VISIBLE);
            holder.praiseIcon.setImageResource(R.drawable.icon_silver);
            holder.rankText.setVisibility(View.GONE);
        } else if(position == 2) {
            holder.praiseIcon.setVisibility(View.VISIBLE);
            holder.praiseIcon.setImageResource(R.drawable.icon_bronze);
            holder.rankText.setVisibility(View.GONE);
        } else {
            holder.praiseIcon.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            // Appending "" turns the int into a string, so setText does not read it as a resource
            // id.
            holder.rankText.setText(item.rank + "");
        }

        holder.nameText.setText(item.userName);

        // Only the value -1 hides the VIP badge; any other value shows it.
        holder.vipIcon.setVisibility(item.isVip == -1 ? View.GONE : View.VISIBLE);
        holder.levelText.setText(item.level + "");
        holder.rateText.setText(item.rightRate + "%");

        // Both colour branches are required. Without the else branch, a recycled row that once
        // showed the user's own entry would keep its highlight.
        if (item.isMyself) {
            holder.rateText.setTextColor(context.getResources().getColor(R.color.color_27b8f4));
            holder.rateTitleText.setTextColor(context.getResources().getColor(R.color.color_27b8f4));
        } else {
            holder.rateText.setTextColor(context.getResources().getColor(R.color.color_90969e));
            holder.rateTitleText.setTextColor(context.getResources().getColor(R.color.color_90969e));
        }
        return convertView;
    }

    static class RankViewHolder {
        public LinearLayout panelLayout;
        public ImageView headerImage;
        public ImageView praiseIcon;
        public TextView rankText;
        public TextView nameText;
        public ImageView vipIcon;
        public TextView levelText;
        public TextView rateText;
        public TextView rateTitleText;
        public View bottomLine;
    }
}
