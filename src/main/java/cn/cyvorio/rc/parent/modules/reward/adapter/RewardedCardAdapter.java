/*
 * Shows reward cards as images, one per RewardCardModel. The list is supplied by setCards and read
 * directly by each bind. A card's image depends on whether it has been rewarded (status 1) and
 * whether it is a regular card (type 1); for rewarded regular cards it also depends on cardType.
 * findPendingIndex reports where the first card with status 0 sits.
 */
package cn.cyvorio.rc.parent.modules.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.reward.beans.RewardCardModel;

import java.util.List;

/**
 * Class Name: RewardedCardAdapter.java
 * Package: cn.cyvorio.rc.parent.modules.reward.adapter
 */

public class RewardedCardAdapter extends BaseAdapter {

    private Context context;
    private List<RewardCardModel> cards;

    public RewardedCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the adapter, so callers have to trigger a
     * refresh themselves.
     */
    public void setCards(List<RewardCardModel> cards) {
        this.cards = cards;
        computePendingIndex();
    }

    private int computePendingIndex() {
        return findPendingIndex();
    }

    /**
     * Returns the index of the first card with status 0, or 0 when none has that status. For
     * statuses [1, 1, 0] it returns 2, and for [1, 1] it returns 0, the same result as when the
     * first card is pending. Requires setCards to have been given a non-null list.
     */
    public int findPendingIndex() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getStatus() == 0) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * Returns the position itself rather than the card model.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardedCardHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rewarded_card_item,null);
            holder = new RewardedCardHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RewardedCardHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class RewardedCardHolder{
        ImageView cardImage;

        public RewardedCardHolder(View itemView) {
            cardImage = (ImageView) itemView.findViewById(R.id.id_rewarded_card_img);
        }

        void bind(int position) {
            RewardCardModel model = cards.get(position);
            int id = 0;
            // A rewarded regular card with cardType 3 shows rewarded_card_5, and cardType 8 or any
            // unlisted value uses rewarded_card_1. Non-regular rewarded cards share the special
            // image. Any status other than 1 shows a placeholder chosen only by type.
            if (model.getStatus() == 1) {
                if (model.getType() == 1) {
                    switch (model.getCardType()) {
                        case 1:
                            id = R.mipmap.rewarded_card_1;
                            break;
                        case 2:
                            id = R.mipmap.rewarded_card_3;
                            break;
                        case 3:
                            id = R.mipmap.rewarded_card_5;
                            break;
                        case 4:
                            id = R.mipmap.rewarded_card_exercise;
                            break;
                        case 8:
                            id = R.mipmap.rewarded_card_1;
                            break;
                        default:
                            id = R.mipmap.rewarded_card_1;
                            break;
                    }
                } else {
                    id = R.mipmap.rewarded_card_special;
                }

            } else {
                if (model.getType() == 1) {
                    id = R.mipmap.rewarded_card_default;
                } else {
                    id = R.mipmap.rewarded_card_special_default;
                }
            }
            cardImage.setImageResource(id);
        }
    }
}
