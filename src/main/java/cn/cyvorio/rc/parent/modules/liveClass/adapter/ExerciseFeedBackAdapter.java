/*
 * Recycler adapter for a single-kind feedback list. Every position reports the day-exercise
 * feedback layout as its type, and wrapHolder wraps each inflated row in a FeedbackHolder that is
 * given this adapter.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.TypedRecyclerAdapter;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.holder.FeedbackHolder;

import java.util.List;

public class ExerciseFeedBackAdapter extends TypedRecyclerAdapter {
    public ExerciseFeedBackAdapter(ContextProvider contextProvider, List mData) {
        super(contextProvider, mData);
    }

    @Override
    protected int getItemType(int position) {
        // The layout id serves as the view type and is the same for every position.
        return R.layout.adapter_living_course_feedback_day_exercise;
    }

    @Override
    public BaseViewHolder wrapHolder(View rowView) {
        return createDayExerciseHolder(rowView);
    }

    public  FeedbackHolder createDayExerciseHolder(View rowView) {
        return new FeedbackHolder(this, rowView);
    }
}
