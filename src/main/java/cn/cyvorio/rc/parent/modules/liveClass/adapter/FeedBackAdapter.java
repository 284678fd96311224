/*
 * Recycler adapter for a single-kind lesson feedback list. Every position reports the course
 * feedback layout as its type, and wrapHolder wraps each inflated row in a CourseExerciseHolder
 * that is given this adapter.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.TypedRecyclerAdapter;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.holder.CourseExerciseHolder;

import java.util.List;

public class FeedBackAdapter extends TypedRecyclerAdapter {
    public FeedBackAdapter(ContextProvider contextProvider, List mData) {
        super(contextProvider, mData);
    }

    @Override
    protected int getItemType(int position) {
        // Because this is a constant layout id, the base adapter sees one view type for all rows.
        return R.layout.adapter_living_course_feedback;
    }

    @Override
    public BaseViewHolder wrapHolder(View rowView) {
        return createFeedbackHolder(rowView);
    }

    public CourseExerciseHolder createFeedbackHolder(View rowView) {
        return new CourseExerciseHolder(this, rowView);
    }
}
