/*
 * Wraps a ranking header view and keeps it typed as HomeworkDetailRankHeaderView, so binding code
 * needs no cast.
 */
package cn.cyvorio.rc.parent.modules.homework.view.rank;

import cn.cyvorio.rc.parent.modules.homework.HomeworkDetailRankHeaderView;

public class RankHeaderViewHolder extends BaseViewHolder {

    public HomeworkDetailRankHeaderView header;

    public RankHeaderViewHolder(HomeworkDetailRankHeaderView itemView) {
        super(itemView);
        header = itemView;
    }
}
