/*
 * Shows the full rank list for one homework: a header row with the submission count, then one row
 * per student. The caller must pass the HomeworkDetail through setRankData before the view is
 * created, because onViewCreatedImpl hands it to a new RankListAdapter once. The adapter maps
 * position 0 to view type 1 (the header) and every later position to type 2 (a student row). It
 * builds the matching holder and binds each row from the detail's rankingList at list index
 * position - 1.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.common.BaseTabViewPagerFragment;
import cn.cyvorio.rc.parent.modules.homework.model.HomeworkDetail;
import cn.cyvorio.rc.parent.modules.homework.model.StudentRank;
import cn.cyvorio.rc.parent.modules.homework.view.rank.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.homework.view.rank.RankHeaderViewHolder;
import cn.cyvorio.rc.parent.modules.homework.view.rank.RankItemViewHolder;

import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.xutils.TimeFormatUtils;

/**
 * 总排行
 */
public class HomeworkRankListFragment extends BaseTabViewPagerFragment {

    RecyclerView recyclerView;
    /**
     * Read only in onViewCreatedImpl. A later setRankData changes this field but not the adapter,
     * which keeps the earlier object.
     */
    HomeworkDetail rankData;


    public void setRankData(HomeworkDetail data) {
        rankData = data;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout baseLayout = new LinearLayout(getContext());
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setGravity(Gravity.CENTER);
        recyclerView = new RecyclerView(getContext());
        // Height 0 with weight 1 lets the RecyclerView take all the vertical space of the wrapping
        // vertical LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        linearLayoutParams.weight = 1;
        recyclerView.setLayoutParams(linearLayoutParams);
        baseLayout.addView(recyclerView);
        return baseLayout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        RankListAdapter adapter = new RankListAdapter(rankData);
        getRecyclerView().setAdapter(adapter);
    }

    class RankListAdapter extends RecyclerView.Adapter {

        /**
         * This may be null; getItemCount then returns 0 and no header is shown.
         */
        HomeworkDetail data;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RankListAdapter(HomeworkDetail data) {
            super();
            this.data = data;
        }

        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                // Type 1 is the header view built in code. Type 2 inflates the student row layout
                // with attachToRoot false, since RecyclerView attaches it. getItemViewType yields
                // only these two values, so the null default is not returned from this adapter.
                case 1: {
                    HomeworkDetailRankHeaderView headerView = new HomeworkDetailRankHeaderView(parent.getContext());
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new RankHeaderViewHolder(headerView);
                    break;
                }
                case 2: {
                    View itemV = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_homework_detail_list_rank, parent, false);
                    holder = new RankItemViewHolder(itemV, parent.getContext());
                    break;
                }
            }
            return holder;
        }

        public void bindHolder(BaseViewHolder baseHolder, int position) {

            // With a non-empty rankingList, the no-rank view is hidden and the status reads
            // submitNum followed by a string resource; for example, 12 gives "12" plus that text.
            // With an empty or null list, the no-rank view shows and the status is blanked. When
            // data is null the header is left untouched.
            if (baseHolder instanceof RankHeaderViewHolder) {
                if (data != null) {
                    if (data.rankingList != null && data.rankingList.size() > 0) {
                        ((RankHeaderViewHolder) baseHolder).header.noRankView.setVisibility(View.GONE);
                        ((RankHeaderViewHolder) baseHolder).header.statusText.setText(String.valueOf(data.submitNum) + getString(R.string.homework_sign_total_submited));
                    } else {
                        ((RankHeaderViewHolder) baseHolder).header.noRankView.setVisibility(View.VISIBLE);
                        ((RankHeaderViewHolder) baseHolder).header.statusText.setText("");
                    }
                }
            } else if (baseHolder instanceof RankItemViewHolder) {
                // Position maps to list index position - 1. Out-of-range positions or missing data
                // yield null, and the row is then left as it was.
                StudentRank rankItem = getRankItem(position);
                if (rankItem != null) {
                    // Both branches set every shared child, because holders are reused and another
                    // student's row must not keep the self styling. The own row shows myAvatar and
                    // myStars, selects the background, and gives CircleImageTarget white with 2dp.
                    // Other rows use otherStars, an unselected background, and avatar_stroke with
                    // 1dp.
                    if (rankItem.isSelf == 1) {
                        // 自己的排名项
                        ((RankItemViewHolder) baseHolder).myAvatar.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).background.setSelected(true);
                        ((RankItemViewHolder) baseHolder).username.setTextColor(Color.parseColor("#916e4f"));
                        ((RankItemViewHolder) baseHolder).myStars.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).otherStars.setVisibility(View.INVISIBLE);
                        ((RankItemViewHolder) baseHolder).myStars.setStar(rankItem.stars);
                        ImageHelper.getInstance().displayImage(rankItem.headPhoto, new CircleImageTarget(((RankItemViewHolder) baseHolder).avatar, getResources().getColor(R.color.white), DensityUtils.dpToPx(2)), R.drawable.icon_default_avatar_round);
                        ((RankItemViewHolder) baseHolder).tailText.setText(HomeworkSignDetailFragment.buildStatusText(data, rankItem));
                    } else {
                        ((RankItemViewHolder) baseHolder).myAvatar.setVisibility(View.INVISIBLE);
                        ((RankItemViewHolder) baseHolder).background.setSelected(false);
                        ((RankItemViewHolder) baseHolder).username.setTextColor(Color.parseColor("#8487a0"));
                        ((RankItemViewHolder) baseHolder).myStars.setVisibility(View.INVISIBLE);
                        ((RankItemViewHolder) baseHolder).otherStars.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).otherStars.setStar(rankItem.stars);
                        ImageHelper.getInstance().displayImage(rankItem.headPhoto, new CircleImageTarget(((RankItemViewHolder) baseHolder).avatar, getResources().getColor(R.color.avatar_stroke), DensityUtils.dpToPx(1)), R.drawable.icon_default_avatar_round);
                        ((RankItemViewHolder) baseHolder).tailText.setText(HomeworkSignDetailFragment.buildStatusText(data, rankItem));
                    }
                    // This runs after the branch above, so for an unsubmitted student it hides the
                    // tail text that branch just filled, hides the star layout and clears
                    // finishedTime. A submitted row shows the date label, then "提交 用时", then
                    // spendTime multiplied by 1000 and passed to TimeFormatUtils.formatClock; for
                    // example, 90 becomes 90000.
                    if (rankItem.isSubmit == 0) {
                        // 未提交
                        ((RankItemViewHolder) baseHolder).notSubmitLayout.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).starLayout.setVisibility(View.GONE);
                        ((RankItemViewHolder) baseHolder).tailText.setVisibility(View.GONE);
                        ((RankItemViewHolder) baseHolder).finishedTime.setText(null);
                    } else {
                        ((RankItemViewHolder) baseHolder).notSubmitLayout.setVisibility(View.GONE);
                        ((RankItemViewHolder) baseHolder).starLayout.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).tailText.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).finishedTime.setText(HomeworkSignDetailFragment.formatDateLabel(rankItem.submitTime) + "提交 " + "用时" + TimeFormatUtils.formatClock(rankItem.spendTime * 1000));
                    }
                    ((RankItemViewHolder) baseHolder).username.setText(rankItem.studentName);

                    // Only the last row shows the footer with the rankingList size. With 5
                    // students getItemCount is 6, so position 5 is last and the footer reads
                    // 共5名小伙伴.
                    if (isLastItem(position)) {
                        ((RankItemViewHolder) baseHolder).bottomText.setVisibility(View.VISIBLE);
                        ((RankItemViewHolder) baseHolder).bottomText.setText("共" + data.rankingList.size() + "名小伙伴");
                    } else {
                        ((RankItemViewHolder) baseHolder).bottomText.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (data != null && data.rankingList != null) {
                // One extra row is added for the header, so an empty list still yields 1: the
                // header alone, showing its no-rank view.
                return data.rankingList.size() + 1;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // 1 means the header at position 0 and 2 means a student row at any other position;
            // createHolder switches on these values.
            return position == 0 ? 1 : 2;
        }

        private boolean isLastItem(int position) {
            // Compares against the full count including the header, so the last row is the one
            // whose position equals rankingList.size().
            return getItemCount() == position + 1;
        }

        private StudentRank getRankItem(int position) {
            int itemPos = position - 1;
            if (data != null && data.rankingList != null) {
                // Position 0 gives -1 here and returns null. The header never reaches this path
                // because bindHolder checks the holder type first.
                if (itemPos < 0 || itemPos >= data.rankingList.size()) {
                    return null;
                }
                return data.rankingList.get(itemPos);
            }
            return null;
        }
    }
}
