/*
 * Fills the prize header inside a row: the item's subtitle, a pending text or a gift-dialog
 * prompt, and a medal that animates with a count when unclaimed awards exist. It is a plain helper
 * built over an existing row view rather than a view holder, and a tap on its prize area opens the
 * reward page in the given fragment.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.reward.RewardFragment;
import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public class PrizeHolder {
    /**
     * Opens RewardFragment through the owning fragment; the same instance is set on every bind.
     */
    private View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            fragment.showFragment(BaseUIFragment.newFragment(context, RewardFragment.class));
        }
    };
    private Context context;
    private BaseUIFragment fragment;
    private View itemView;
    private View itemRoot;
    private TextView headerName;
    private TextView headerNum;
    private ImageView topAnim;
    private TextView num;
    private String prizeFormat;
    private AnimationDrawable animDrawable;
    private View parentPrize;

    /**
     * All views are looked up once here, and bind uses them without null checks, so the row layout
     * must contain each id.
     */
    public PrizeHolder(View itemView, BaseUIFragment fragment) {
        this.itemView = itemView;
        this.fragment = fragment;
        context = this.itemView.getContext();
        itemRoot = itemView.findViewById(R.id.layout_item_root);
        headerName = (TextView) itemView.findViewById(R.id.text_header_name);
        headerNum = (TextView) itemView.findViewById(R.id.text_header_num);
        topAnim = (ImageView) itemView.findViewById(R.id.image_top_anim);
        num = (TextView) itemView.findViewById(R.id.text_num);
        parentPrize = itemView.findViewById(R.id.layout_parent_prize);
    }

    public void bind(int position, StudyItem item, View.OnClickListener clickListener) {
        // Removes the whole-row listener the card holder set just before, so card taps land on the
        // item root while the prize area keeps its own listener.
        itemView.setOnClickListener(null);
        itemRoot.setOnClickListener(clickListener);
        if (item != null) {
            headerName.setText(item.subtitle);

            // While the gift dialog shows, a fixed prompt replaces the pending text.
            if (GiftDialogManager.getInstance().isShowing()) {
                headerNum.setText("作业确认即可赢取助学礼包");
            } else {
                headerNum.setText(item.pendingText);
            }
        }
        // sortOrder carries the unclaimed award count: e.g. 3 shows the number through
        // text_form_prize and starts the medal animation, while 0 or less hides the number and
        // shows the still prize icon.
        if (item.sortOrder > 0) {
            // The animation drawable is fetched on each bind with a positive count and started
            // only after it is set on the image view.
            animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_madal_list);
            prizeFormat = context.getString(R.string.text_form_prize);
            num.setVisibility(View.VISIBLE);
            num.setText(String.format(prizeFormat, item.sortOrder));
            topAnim.setImageDrawable(animDrawable);
            animDrawable.start();
        } else {
            num.setVisibility(View.GONE);
            topAnim.setImageResource(R.drawable.parent_prize);
        }

        parentPrize.setOnClickListener(rewardClickListener);
    }
}
