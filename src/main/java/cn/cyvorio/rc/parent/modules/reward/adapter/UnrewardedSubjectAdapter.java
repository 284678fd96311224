/*
 * Binds a RecyclerView of subjects that still hold unrewarded cards, each row showing a subject
 * label, a card-count badge and a card picture. Rows read straight from the list given to
 * setSubjects. When a listener is set, a row click is passed to it together with the row's
 * position. Known subject codes get a labelled button and a picture matching the last card's type,
 * grouped when there are several cards; any other code is drawn as locked with a locked picture.
 */
package cn.cyvorio.rc.parent.modules.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.reward.beans.RewardCardModel;
import cn.cyvorio.rc.parent.modules.reward.beans.SubjectReward;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Class Name: UnrewardedSubjectAdapter.java
 * Package: cn.cyvorio.rc.parent.modules.reward.adapter
 */

public class UnrewardedSubjectAdapter extends RecyclerView.Adapter<UnrewardedSubjectAdapter.SubjectViewHolder>{
    private Context context;
    private List<SubjectReward> subjects;
    /**
     * Receives row clicks; while it is null, clicks are ignored.
     */
    private OnItemClickListener listener;
    public UnrewardedSubjectAdapter(Context context){
        this.context = context;
    }

    /**
     * Stores the list reference only; no change notification is sent, so the caller must refresh
     * the view.
     */
    public void setSubjects(List<SubjectReward> subjects) {
        this.subjects = subjects;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own size attributes are dropped and the
        // LayoutManager supplies default layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_unreward_list_item,null);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder{
        ImageView subjectIcon;
        TextView countText;
        Button subjectButton;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectIcon = (ImageView) itemView.findViewById(R.id.unreward_item_img);
            subjectButton = (Button) itemView.findViewById(R.id.unreward_item_subject);
            countText = (TextView) itemView.findViewById(R.id.unreward_item_count);
        }

        void bind(final int position) {
            // A new listener is attached on every bind. It reports the position captured at this
            // row's latest bind, not a live adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onItemClick(itemView,position);
                    }
                }
            });
            SubjectReward subjectReward = subjects.get(position);
            List<RewardCardModel> cardModelList = subjectReward.getCardList();
            // The count badge appears only from two cards up: three cards show "3", while a single
            // card or a null list hides it.
            if (cardModelList != null && cardModelList.size() >= 2) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(cardModelList.size() + "");
            } else {
                countText.setVisibility(View.GONE);
            }
            // Codes 0, 1, 2 and 10 are math, Chinese, English and science practice. Every other
            // code shows a not-issued label on the locked background.
            switch (subjectReward.getSubject()) {
                case 0:  //数学
                    subjectButton.setText("数学练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setCardImage(subjectIcon,cardModelList);
                    break;
                case 1: //语文
                    subjectButton.setText("语文练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setCardImage(subjectIcon,cardModelList);
                    break;
                case 2: // 英语
                    subjectButton.setText("英语练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setCardImage(subjectIcon,cardModelList);
                    break;
                case 10: // 科学
                    subjectButton.setText("科学练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setCardImage(subjectIcon,cardModelList);
                    break;
                default:
                    subjectButton.setText("未发放");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_locked);
                    setLockedCardImage(subjectIcon,cardModelList);
                    break;
            }
        }

        /**
         * Does nothing on a null or empty list, so the ImageView keeps whatever image it last had.
         * Only the last card's cardType matters: two cards ending in cardType 3 give
         * unreward_card_group_5, and one cardType 4 card gives the single exercise image. cardType
         * 8 or an unlisted type keeps the type 1 picture from the initial value.
         */
        void setCardImage(ImageView cardImage,List<RewardCardModel> cardModelList) {
            if (cardModelList == null || cardModelList.isEmpty()) {
                //没数据不做处理
                return;
            }
            RewardCardModel card = cardModelList.get(cardModelList.size() - 1);
            int cardImageResource = cardModelList.size() >= 2
                    ? R.mipmap.unreward_card_group_1 : R.mipmap.unreward_card_single_1;
            switch (card.getCardType()) {
                case 1:
                    if (cardModelList.size() >= 2) {
                        cardImageResource = R.mipmap.unreward_card_group_1;
                    } else {
                        cardImageResource = R.mipmap.unreward_card_single_1;
                    }
                    break;
                case 2:
                    if (cardModelList.size() >= 2) {
                        cardImageResource = R.mipmap.unreward_card_group_3;
                    } else {
                        cardImageResource = R.mipmap.unreward_card_single_3;
                    }
                    break;
                case 3:
                    if (cardModelList.size() >= 2) {
                        cardImageResource = R.mipmap.unreward_card_group_5;
                    } else {
                        cardImageResource = R.mipmap.unreward_card_single_5;
                    }
                    break;
                case 4:
                    if (cardModelList.size() >= 2) {
                        cardImageResource = R.mipmap.unrewarded_card_group_exercise;
                    } else {
                        cardImageResource = R.mipmap.unrewarded_card_single_exercise;
                    }
                    break;
                case 8:
                    if (cardModelList.size() >= 2) {
                        cardImageResource = R.mipmap.unreward_card_group_1;
                    } else {
                        cardImageResource = R.mipmap.unreward_card_single_1;
                    }
                    break;
            }
            cardImage.setImageResource(cardImageResource);
        }

        /**
         * Follows the same empty-list rule and last-card choice as setCardImage, but has no group
         * or single variant. cardType 2 gives the locked 3 image, and any unlisted type, including
         * 8, gives the locked 1 image.
         */
        void setLockedCardImage(ImageView cardImage, List<RewardCardModel> cardModelList) {
            if (cardModelList == null || cardModelList.isEmpty()) {
                //没数据不做处理
                return;
            }
            RewardCardModel card = cardModelList.get(cardModelList.size() - 1);
            int cardImageResource = R.mipmap.unreward_card_locked_1;
            switch (card.getCardType()) {
                case 1:
                    cardImageResource = R.mipmap.unreward_card_locked_1;
                    break;
                case 2:
                    cardImageResource = R.mipmap.unreward_card_locked_3;
                    break;
                case 3:
                    cardImageResource = R.mipmap.unreward_card_locked_5;
                    break;
                case 4:
                    cardImageResource = R.mipmap.unrewarded_card_locked_exercise;
                    break;
            }
            cardImage.setImageResource(cardImageResource);

        }
    }

    /**
     * Called with the clicked row view and the position captured when that row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
