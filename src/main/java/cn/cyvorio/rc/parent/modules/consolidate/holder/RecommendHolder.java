/*
 * Renders recommended question rows on top of QuestionHolder's question rendering. It shows a
 * numbered position, shows the recommendation line only on the first recommendation, and reflects
 * selected on the join button. Clicking join flips selected on the RecommendItem and updates the
 * button. It then logs an analytics event with state "1" or "0" and asks the host's
 * ConsolidateFragment to update its summary.
 */
package cn.cyvorio.rc.parent.modules.consolidate.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.consolidate.ConsolidateFragment;
import cn.cyvorio.rc.parent.modules.consolidate.model.QuestionItem;
import cn.cyvorio.rc.parent.modules.consolidate.model.RecommendItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.dotread.utils.LogHelper;

import java.util.HashMap;

public class RecommendHolder extends QuestionHolder {

    private TextView positionText;

    private TextView recommendText;

    private ImageView joinButton;

    private View linesView;

    /**
     * The join listener reads this field rather than the holder's data, so it must be set in
     * onBind before a click can work.
     */
    private RecommendItem item = null;

    public RecommendHolder(ParamsProvider hostAdapter, View itemView) {
        super(hostAdapter, itemView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        positionText = (TextView) itemView.findViewById(R.id.text_position);
        recommendText = (TextView) itemView.findViewById(R.id.text_recommend_question);
        joinButton = (ImageView) itemView.findViewById(R.id.btn_join);
        linesView = itemView.findViewById(R.id.view_lines);
    }

    @Override
    protected void onBind(int position, QuestionItem item) {
        super.onBind(position, item);
        if (item instanceof RecommendItem) {
            this.item = (RecommendItem) item;
        }
        if (this.item != null) {
            joinButton.setOnClickListener(joinClickListener);

            // ConsolidateData numbers recommendations from 1, so position 1 is the first in each
            // question's list and is the only one that shows the count line.
            if (item.position == 1) {
                recommendText.setVisibility(View.VISIBLE);
                linesView.setVisibility(View.GONE);
                recommendText.setText(this.item.text);
            } else {
                linesView.setVisibility(View.VISIBLE);
                recommendText.setVisibility(View.GONE);
            }

            // For example, position 2 shows "2.".
            positionText.setText(this.item.position + ".");

            // selected defaults to true in RecommendItem, so new recommendations start joined.
            if (this.item.selected) {
                joinButton.setSelected(true);
            } else {
                joinButton.setSelected(false);
            }
        }
    }

    private View.OnClickListener joinClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Changing the model, not just the button, keeps the state after rebinding and lets
            // updateSummary see it.
            item.selected = !item.selected;
            if (item.selected) {
                joinButton.setSelected(true);
            } else {
                joinButton.setSelected(false);
            }

            HashMap<String, String> map = new HashMap<String, String>();
            // "1" means now selected, "0" means deselected.
            map.put("state", item.selected ? "1" : "0");
            LogHelper.logEvent("jz0244", map, false);

            // Only a ConsolidateFragment host gets its summary refreshed; other hosts just see the
            // toggle.
            ContextProvider params = RecommendHolder.this.host.getParams();
            if (params instanceof ConsolidateFragment) {
                ((ConsolidateFragment) params).updateSummary();
            }
        }
    };
}
