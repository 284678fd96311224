/*
 * Shows grade courses as a RecyclerView list, one row layout per course. setCourses swaps in a new
 * list and refreshes every row. The create and bind callbacks hand off to createItemViewHolder and
 * bindItemViewHolder, which build LiveClassHolder rows and pass each one the fragment and its
 * course.
 */
package cn.cyvorio.rc.parent.modules.learnpark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.holders.LiveClassHolder;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveGradeList;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.List;

public class LiveClassListAdapter extends RecyclerView.Adapter {

    private BaseUIFragment fragment;
    /**
     * Null until setCourses runs; getItemCount then reports zero, so no bind happens.
     */
    private List<LiveGradeList.GradeCourse> courses;

    public LiveClassListAdapter(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    public void setCourses(List<LiveGradeList.GradeCourse> courses) {
        // The list reference itself is kept, not a copy, so later changes to it show only after
        // another setCourses or notify call.
        this.courses = courses;
        notifyDataSetChanged();
    }

    public LiveClassHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_class_list_item, null);
        return new LiveClassHolder(view);
    }

    public void bindItemViewHolder(LiveClassHolder viewHolder, int position) {
        // Each holder gets the fragment given at construction along with the course at this
        // position.
        viewHolder.bindItem(fragment, courses.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses != null ? courses.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LiveClassHolder instances.
        bindItemViewHolder((LiveClassHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
