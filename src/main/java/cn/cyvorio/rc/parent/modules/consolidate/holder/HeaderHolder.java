/*
 * Renders a header question row and adds an expand/collapse toggle on top of QuestionHolder's
 * rendering. onBind renders the question through the parent and hides the divider bar on the first
 * row. It then attaches the toggle listener and applies the item's expanded flag to
 * ConsolidateSizeLayout. A click flips expanded on the HeaderItem itself, so the state follows the
 * item rather than the recycled holder.
 */
package cn.cyvorio.rc.parent.modules.consolidate.holder;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.consolidate.model.HeaderItem;
import cn.cyvorio.rc.parent.modules.consolidate.model.QuestionItem;
import cn.cyvorio.rc.parent.widgets.ConsolidateSizeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HeaderHolder extends QuestionHolder {

    private TextView positionText;

    private View lineBar;

    private ConsolidateSizeLayout sizeLayout;

    public HeaderHolder(ParamsProvider hostAdapter, View itemView) {
        super(hostAdapter, itemView);
    }

    @Override
    protected void onInit() {
        // The parent lookups run first so the question views exist before any bind.
        super.onInit();

        sizeLayout = (ConsolidateSizeLayout) findView(R.id.layout_consolidate_size);
        lineBar = findView(R.id.layout_line_bar);
        positionText = (TextView) findView(R.id.text_up_or_down);

    }

    @Override
    protected void onBind(int position, QuestionItem data) {
        super.onBind(position, data);

        // The first row has no line bar above it.
        if (position == 0) {
            lineBar.setVisibility(View.GONE);
        } else {
            lineBar.setVisibility(View.VISIBLE);
        }

        // The listener reads the holder's current data field when clicked, so after a rebind it
        // acts on the new item.
        positionText.setOnClickListener(toggleClickListener);

        refreshState();
    }

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Only HeaderItem carries an expanded flag; clicks on other items change nothing.
            if (data instanceof HeaderItem) {
                HeaderItem data = (HeaderItem) HeaderHolder.this.data;
                if (data.expanded) {
                    data.expanded = false;
                } else {
                    data.expanded = true;
                }
                refreshState();
            }
        }
    };

    /**
     * Pushes the item's expanded flag into sizeLayout and passes positionText along; it does
     * nothing when data is not a HeaderItem.
     */
    private void refreshState() {
        if (data instanceof HeaderItem) {
            HeaderItem data = (HeaderItem) this.data;
            sizeLayout.setExpanded(positionText, data.expanded);
        }
    }
}
