/*
 * Shows a catalog as a floating-group expandable list inside a frame dialog and scrolls it to the
 * last-read entry. createContentView registers the dialog on the default EventBus and inflates the
 * layout. setData must be called after that, because initViews looks up its views in that inflated
 * layout. A PlayEvent from the catalog source closes the dialog, and dismiss unregisters it from
 * the bus.
 */
package com.cyvorio.dotread.dialog;

import android.view.View;
import android.widget.ExpandableListView;

import com.solsabex.framework.log.Logger;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.adapter.CategaryAdapter;
import com.cyvorio.dotread.event.PlayEvent;
import com.cyvorio.dotread.bean.CategaryData;
import com.cyvorio.dotread.widgets.fgelv.FloatingGroupAdapter;
import com.cyvorio.dotread.widgets.fgelv.FloatingGroupExpandableListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategaryDialog extends FrameDialog {
    private FloatingGroupExpandableListView listView;
    private CategaryAdapter adapter;
    private CategaryData catalog;
    private View dialogView;
    private int selectedIndex;
    private View closeView;
    private View contentView;
    private View rootView;

    /**
     * EventBus calls this for each posted PlayEvent while the dialog is registered; only events
     * whose source is FROM_CATEGARY close it.
     */
    @Subscribe
    public void CategaryDialogDismiss(PlayEvent event) {
        if (event.source == PlayEvent.PlaySource.FROM_CATEGARY) {
            dismiss();
        }
    }

    @Override
    public View createContentView() {
        // This registration is paired with the unregister in dismiss. FrameDialog.createDialog
        // calls this method once while building the dialog.
        EventBus.getDefault().register(this);
        dialogView = View.inflate(getActivityIn(), R.layout.layout_categary, null);
        return dialogView;
    }

    public void setData(CategaryData data, int index) {
        this.catalog = data;
        this.selectedIndex = index;
        // initViews reads views from dialogView, which is null until createContentView has run.
        initViews();
    }

    private void initViews() {
        listView = (FloatingGroupExpandableListView) dialogView.findViewById(R.id.elv);
        closeView = dialogView.findViewById(R.id.v_close);
        contentView = dialogView.findViewById(R.id.ll_content);
        rootView = dialogView.findViewById(R.id.ll_root);
        contentView.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        // Returning true consumes every group click, so tapping a header never collapses a group
        // that the loop below has expanded.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter = new CategaryAdapter(getActivityIn(), catalog, selectedIndex);
        FloatingGroupAdapter mAdapter = new FloatingGroupAdapter(adapter);
        listView.setAdapter(mAdapter);
        int groupCount = mAdapter.getGroupCount();
        // Every group is expanded up front, so all children are visible from the start.
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
        Logger.log("mLastReadGroupPosition:" + adapter.lastReadGroupPosition
                + "[mLastReadChildPosition]:" + adapter.lastReadChildPosition);
        // A child position of 0 selects the group header rather than the child. For example, group
        // 2 with child 0 scrolls to the header of group 2, while group 2 with child 3 selects that
        // child.
        if (adapter.lastReadChildPosition == 0) {
            listView.setSelectedGroup(adapter.lastReadGroupPosition);
        } else {
            listView.setSelectedChild(adapter.lastReadGroupPosition, adapter.lastReadChildPosition, true);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_content) { // 点击内容区域不做任何操作

            } else if (id == R.id.v_close || id == R.id.ll_root) { // 点击关闭或者空白区域关闭窗口
                dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
