package com.cyvorio.dotread.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.PublisherListResponse;

/**
 * Content of the grade and publisher popup: one header per grade group and one row per
 * grade-publisher pair; the row of the current grade is marked.
 */
public class SelectPublisherView extends FrameLayout {

    private OnPublisherSelectListener listener;
    private boolean closeable;

    public SelectPublisherView(Activity activity) {
        super(activity);
        // The layout is inflated straight into this view, so the findViewById calls in setup
        // search it.
        inflate(activity, R.layout.layout_select_publisher, this);
    }

    /**
     * @param selectedGradeId grade id of the row to mark
     * @param closeable       true when opened from the title, where closing keeps the page; false
     *                        on the first popup, where leaving without a choice cancels
     */
    public void setup(PublisherListResponse response, int selectedGradeId, OnPublisherSelectListener listener,
                      boolean closeable, Activity activity, String title) {
        this.listener = listener;
        this.closeable = closeable;
        TextView titleView = (TextView) findViewById(R.id.tv_publisher_title);
        titleView.setText(title);
        View closeView = findViewById(R.id.v_publisher_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // A tap on the root goes through the same close path as the close button.
        findViewById(R.id.fl_publisher_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.ll_publisher_list);
        // Clearing first means a second setup rebuilds the list instead of adding to it. A null
        // response leaves the list empty while the close handlers stay set.
        listLayout.removeAllViews();
        if (response == null) {
            return;
        }
        // The 12 dp value is converted once. Example: at density 2 rows get 24 px on every side
        // and headers get 12 px at the bottom.
        int padding = DensityUtils.dip2px(12.0F);
        for (PublisherListResponse.GradeGroup group : response.publishers) {
            TextView header = new TextView(activity);
            header.setText(group.gradeTitle);
            header.setPadding(padding, padding, padding, padding / 2);
            header.setTextColor(getResources().getColor(R.color.color_999999));
            listLayout.addView(header);
            for (final PublisherListResponse.GradeItem item : group.grades) {
                TextView row = new TextView(activity);
                // A row without a publisher still shows its grade, followed by the separator.
                String publisherName = item.publisher == null ? "" : item.publisher.name;
                row.setText(item.grade + " · " + publisherName);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                // Every row whose gradeId matches is marked, even rows in different groups.
                row.setSelected(item.gradeId == selectedGradeId);
                row.setTextColor(getResources().getColor(item.gradeId == selectedGradeId
                        ? R.color.color_main : R.color.color_333333));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so a null listener makes the row do
                        // nothing.
                        if (SelectPublisherView.this.listener != null) {
                            SelectPublisherView.this.listener.onPublisherSelected(item);
                        }
                    }
                });
                listLayout.addView(row);
            }
        }
    }

    /**
     * With no listener set, closing does nothing and the popup stays.
     */
    private void close() {
        if (listener == null) {
            return;
        }
        if (closeable) {
            listener.onDismissPublisher();
        } else {
            listener.onCancelSelect();
        }
    }

    public interface OnPublisherSelectListener {

        void onPublisherSelected(PublisherListResponse.GradeItem gradeItem);

        /**
         * Leaving the first popup without a choice.
         */
        void onCancelSelect();

        /**
         * Closing a popup opened from the title; the page stays as it is.
         */
        void onDismissPublisher();
    }
}
