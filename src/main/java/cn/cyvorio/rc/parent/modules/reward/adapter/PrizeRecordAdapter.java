/*
 * Fills rows of a prize history list with IntegralRecord entries, reusing each row view through a
 * holder kept in the view's tag. The constructor converts three card heights from dp to pixels
 * once. Each bind picks one of those heights, and which decorative strips show, from the record's
 * position value. A date header appears only on records flagged as the first of their day, and the
 * card picture is chosen from cardType.
 */
package cn.cyvorio.rc.parent.modules.reward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.IntegralRecordResponse;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;

public class PrizeRecordAdapter extends ListDataAdapter<IntegralRecordResponse.IntegralRecord> {
    /**
     * Card heights in pixels for this context's display, converted from 172, 159 and 146 dp, which
     * step down by 13 dp each.
     */
    private int cardHeightLarge;
    private int cardHeightMedium;
    private int cardHeightSmall;

    public PrizeRecordAdapter(Context context) {
        super(context);
        cardHeightLarge = DensityUtils.dip2px(context, 172.0f);
        cardHeightMedium = DensityUtils.dip2px(context, 159.0f);
        cardHeightSmall = DensityUtils.dip2px(context, 146.0f);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PrizeRecordHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its holder is
        // stored in the tag. Otherwise the tag is expected to hold a PrizeRecordHolder created
        // here.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_prize_recode, null);
            holder = new PrizeRecordHolder(view);
            view.setTag(holder);
        } else {
            holder = (PrizeRecordHolder) view.getTag();
        }
        holder.bind(getItem(position));
        return view;
    }

    /**
     * Looks up the row's child views once per inflated row, so bind only has to update their
     * content.
     */
    private class PrizeRecordHolder {
        private TextView dateText;
        private ImageView cardImage;
        private View topStrip;
        private View bottomStrip;
        private TextView subjectText;
        private TextView giveTimeText;
        private TextView roleText;
        private TextView getTimeText;
        private ViewGroup cardLayout;

        private PrizeRecordHolder(View rootView) {
            this.dateText = (TextView) rootView.findViewById(R.id.text_date);
            this.cardImage = (ImageView) rootView.findViewById(R.id.image_card);
            this.topStrip = rootView.findViewById(R.id.layout_top_strip);
            this.bottomStrip = rootView.findViewById(R.id.layout_bottom_strip);
            this.subjectText = (TextView) rootView.findViewById(R.id.text_subject);
            this.giveTimeText = (TextView) rootView.findViewById(R.id.text_time_give);
            this.roleText = (TextView) rootView.findViewById(R.id.text_prize_role);
            this.getTimeText = (TextView) rootView.findViewById(R.id.text_time_get);
            this.cardLayout = (ViewGroup) rootView.findViewById(R.id.layout_item_card);
        }

        public void bind(IntegralRecordResponse.IntegralRecord record) {
            // Visibility is set in both branches because a recycled row may still show the header
            // from its previous record.
            if (record.isFirstOfDay) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(record.date);
            } else {
                dateText.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = cardLayout.getLayoutParams();
            // Position 0 gives the small card with no strips, 1 the medium card with only the
            // bottom strip, 2 the large card with both strips, and any other value the medium card
            // with only the top strip. For example, position 5 yields the 159 dp height and just
            // the top strip.
            if (record.position == 0) {
                layoutParams.height = cardHeightSmall;
                topStrip.setVisibility(View.GONE);
                bottomStrip.setVisibility(View.GONE);
            } else if (record.position == 1) {
                layoutParams.height = cardHeightMedium;
                topStrip.setVisibility(View.GONE);
                bottomStrip.setVisibility(View.VISIBLE);
            } else if (record.position == 2) {
                layoutParams.height = cardHeightLarge;
                topStrip.setVisibility(View.VISIBLE);
                bottomStrip.setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = cardHeightMedium;
                topStrip.setVisibility(View.VISIBLE);
                bottomStrip.setVisibility(View.GONE);
            }
            // The height is changed on the existing params object, so setting the params back is
            // what makes the card lay out again at the new height.
            cardLayout.setLayoutParams(layoutParams);

            // cardType values 1 to 4 each have their own drawable, and any other value, such as 0,
            // falls back to the type 1 drawable.
            if (record.cardType == 1) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype1);
            } else if (record.cardType == 2) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype2);
            } else if (record.cardType == 3) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype3);
            } else if (record.cardType == 4) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype_exercise);
            } else {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype1);
            }

            subjectText.setText(record.subjectName);
            giveTimeText.setText(record.giveTime);
            getTimeText.setText(record.getTime);
            roleText.setText(record.giveRole);
        }


    }
}
