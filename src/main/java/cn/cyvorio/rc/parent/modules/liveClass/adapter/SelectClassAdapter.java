/*
 * Recycler adapter for the class-selection list. Each ListItem's itemType picks the layout and
 * holder for its row: a teacher header, a course card, an empty-list row or a blank filler card.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.BaseRecyclerAdapter;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.bean.ListItem;
import cn.cyvorio.rc.parent.modules.liveClass.holder.CourseCardHolder;
import cn.cyvorio.rc.parent.modules.liveClass.holder.EmptyCardHolder;
import cn.cyvorio.rc.parent.modules.liveClass.holder.EmptyCourseHolder;
import cn.cyvorio.rc.parent.modules.liveClass.holder.TeacherHolder;

import java.util.List;

public class SelectClassAdapter extends BaseRecyclerAdapter<ListItem> {

    public SelectClassAdapter(ContextProvider contextProvider, List<ListItem> data) {
        super(contextProvider, data);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position) {
        // The type comes straight from the item, so every item needs its itemType set before the
        // list is shown.
        return getItems().get(position).itemType;
    }

    @Override
    public BaseViewHolder createItemHolder(int type, ViewGroup parent) {
        // Types 0, 1 and 2 map to their own holders. Any other value, such as 3, falls through to
        // the blank filler card.
        if (type == 0) {
            View view = inflateItemView(R.layout.head_living_teacher_course_list_view, parent);
            return new TeacherHolder(this, view);
        } else if (type == 1) {
            View view = inflateItemView(R.layout.item_living_teacher_course_view, parent);
            return new CourseCardHolder(this, view);
        } else if (type == 2) {
            View view = inflateItemView(R.layout.item_living_teacher_course_empty_view, parent);
            return new EmptyCourseHolder(this, view);
        } else {
            View view = inflateItemView(R.layout.item_living_teacher_course_empty_fake_view, parent);
            return new EmptyCardHolder(this, view);
        }
    }
}
