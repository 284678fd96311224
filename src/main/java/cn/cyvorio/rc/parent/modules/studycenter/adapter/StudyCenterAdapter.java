/*
 * Picks a row type, layout and holder for each study-center list row. getItemType maps a row's
 * index and its cardType to a type code. The first row and the middle rows use separate code sets,
 * and the last row always becomes the foot message. getLayoutRes and createViewHolder compare
 * their argument against those same codes (0–7 and 20). Any other value, including 21, falls
 * through to the unsupported layout and holder. To add a card kind, all three methods have to be
 * changed together.
 */
package cn.cyvorio.rc.parent.modules.studycenter.adapter;

import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.BaseListAdapter;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.ActionStudyItemHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.AdHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.AdPrizeHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.BannerHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.FootMessageHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.SimpleAdHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.StudyCardHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.StudyCardPrizeHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.StudyItemHolder;
import cn.cyvorio.rc.parent.modules.studycenter.holder.UnsupportedHolder;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

import java.util.List;

public class StudyCenterAdapter extends BaseListAdapter<StudyItem> {

    public StudyCenterAdapter(ContextProvider provider, List<StudyItem> list) {
        super(provider, list);
    }

    /**
     * First row: cardType 4→3, 7→6, 20→20, and 1/2/3/6/8→0. Last row (when it is not also the
     * first)→2, whatever its card. Middle rows: 4→4, 5→5, 7→7, and 1/2/3/6/8→1. Every other
     * cardType→21. Example: cardTypes [20, 1, 4] give types 20, 1, 2. A banner (20) or a cardType
     * 5 in a middle row, or a 5 in the first row, gets 21.
     */
    @Override
    protected int getItemType(int position) {
        if (position == 0) {
            int cardType = getItems().get(position).cardType;

            if (cardType == 4) {
                return 3;
            }
            if (cardType == 7) {
                return 6;
            }
            if (cardType == 20) {
                return 20;
            }

            if (cardType == 1)
                return 0;
            if (cardType == 8)
                return 0;
            if (cardType == 6)
                return 0;
            if (cardType == 3)
                return 0;
            if (cardType == 2)
                return 0;

            return 21;
        }

        // Because position 0 is tested first, a one-item list gives that item its header type and
        // never the footer.
        if (position == getCount() - 1) {
            return 2;
        }
        int cardType = getItems().get(position).cardType;

        if (cardType == 4) {
            return 4;
        }

        if (cardType == 5) {
            return 5;
        }
        if (cardType == 7) {
            return 7;
        }

        if (cardType == 1)
            return 1;
        if (cardType == 8)
            return 1;
        if (cardType == 6)
            return 1;
        if (cardType == 3)
            return 1;
        if (cardType == 2)
            return 1;
        return 21;
    }

    /**
     * 30 is larger than 21, the biggest code getItemType returns.
     */
    @Override
    protected int getItemTypeCount() {
        return 30;
    }

    @Override
    protected boolean shouldAttachToRoot(int position) {
        // Only the first row returns false here.
        if (position != 0)
            return true;
        return false;
    }

    @Override
    protected int getLayoutRes(int position) {
        if (position == 0)
            return R.layout.adapter_studycenter_hk_header;
        if (position == 1)
            return R.layout.adapter_studycenter_hk_comm;
        if (position == 2)
            return R.layout.homeshcool_foot_message;
        if (position == 3)
            return R.layout.adapter_studycenter_card_header;
        if (position == 4)
            return R.layout.adapter_studycenter_card_comm;
        if (position == 5)
            return R.layout.study_center_fellowed_ad_layout;
        if (position == 6)
            return R.layout.adapter_studycenter_ad_header;
        if (position == 7)
            return R.layout.adapter_studycenter_ad_com;
        if (position == 20)
            return R.layout.adapter_studycenter_banner_ad;
        return R.layout.adapter_studycenter_not_support;
    }

    @Override
    public BaseViewHolder createViewHolder(int position, View view) {
        if (position == 0)
            return new ActionStudyItemHolder(this, view);
        if (position == 1)
            return new StudyItemHolder(this, view);
        if (position == 2)
            return new FootMessageHolder(this, view);
        if (position == 3)
            return new StudyCardPrizeHolder(this, view);
        if (position == 4)
            return new StudyCardHolder(this, view);
        if (position == 5)
            return new SimpleAdHolder(this, view);
        if (position == 6)
            return new AdPrizeHolder(this, view);
        if (position == 7)
            return new AdHolder(this, view);
        if (position == 20)
            return new BannerHolder(this, view);

        return new UnsupportedHolder(this, view);
    }
}
