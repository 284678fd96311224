/*
 * Shows grade names in a two-column grid and remembers the chosen grade for each user. When the
 * view is created it loads the names from a string array and reads the last grade stored under a
 * key built from the logged-in user's id, defaulting to 1. It then attaches the adapter and a
 * spacing decoration. Tapping a cell stores the new grade, moves the selected highlight and
 * notifies the listener. The dialog stays open until the close button is tapped. Grades are
 * 1-based while adapter positions are 0-based, so grade g belongs to position g - 1.
 */
package cn.cyvorio.rc.parent.modules.liveClass.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.util.PreferenceStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;

public class LivingChooseGradeDialog extends FrameDialog {

    @SystemService("cn.cyvorio.rc.parent_login")
    private LoginService session;

    @AttachViewId(R.id.iv_choose_grade_close)
    private ImageView closeButton;

    @AttachViewId(R.id.rv_choose_grade)
    private RecyclerView gradeList;
    /**
     * Stays null when the dialog has no context at view creation; getItemCount then reports 0 and
     * the grid is empty.
     */
    private CharSequence[] gradeNames;

    /**
     * The 1-based grade whose cell is drawn as selected.
     */
    private int selectedGrade;

    public interface GradeChooseListener {
        void onGradeChosen(int newGrade);
    }

    private GradeChooseListener listener;

    public void setListener(GradeChooseListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(getActivityIn(), R.layout.dialog_living_choose_grade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getContext() != null) {
            gradeNames = getContext().getResources().getTextArray(R.array.live_grade_name);
        }

        // The key is the fixed prefix followed by the user id, so each account keeps its own last
        // grade. session must already hold a user at this point.
        selectedGrade  = PreferenceStore.getIntWithDefault("storage.grade.last" + session.getUser().userId, 1);
        gradeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two columns with a 15dp total gap between them and 28dp above every row but the first,
        // with no outer edge spacing.
        gradeList.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dp(15f), DensityUtils.dp(28f), false));
        gradeList.setAdapter(new GradeAdapter());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    private class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeViewHolder> {

        @NonNull
        @Override
        public GradeViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
            return new GradeViewHolder(View.inflate(getContext(), R.layout.item_choose_grade, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final GradeViewHolder holder, int position) {
            holder.label.setText(gradeNames[position]);
            // Position 0 is grade 1, so a stored grade of 3 highlights the third cell.
            holder.label.setSelected(selectedGrade == position + 1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is read from the holder at click time rather than taken from
                    // the bound position, which can be stale after the list changes. The new
                    // 1-based grade is written under the same per-user key before the views are
                    // refreshed.
                    AppPrefs.putInt("storage.grade.last" + session.getUser().userId, holder.getAdapterPosition() + 1);
                    // The old cell's index is computed before selectedGrade changes. Swapping
                    // these lines would refresh the new cell twice and leave the old highlight in
                    // place.
                    notifyItemChanged(selectedGrade - 1);
                    selectedGrade = holder.getAdapterPosition() + 1;
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onGradeChosen(holder.getAdapterPosition() + 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return gradeNames != null ? gradeNames.length : 0;
        }

        private class GradeViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            GradeViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_choose_grade);
            }
        }

    }

    /**
     * Splits a total horizontal gap across the columns so that every cell gives up the same width.
     * With two columns and no edge spacing, column 0 gets left 0 and right spacing/2, and column 1
     * gets left spacing/2 and right 0. The gap between the two columns is therefore the full
     * spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private int verticalSpacing;
        private boolean includeEdge;

        /**
         * Constructor for the GridSpacingDecoration.
         *
         * @param spanCount       number of columns (assuming grid layout)
         * @param spacing         space between the items (in pixels)
         * @param verticalSpacing space above or below the items (in pixels)
         * @param includeEdge     whether to include left and right of edge spacing or not
         */
        public GridSpacingDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.verticalSpacing = verticalSpacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges and two columns, column 0 gets left spacing and right spacing/2, and
            // column 1 gets left spacing/2 and right spacing. Every row gets verticalSpacing below
            // it, and the first row also gets it above.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges only rows after the first get top spacing, so nothing is added
                // above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }
        }
    }
}
