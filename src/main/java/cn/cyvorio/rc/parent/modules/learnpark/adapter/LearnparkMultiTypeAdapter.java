/*
 * Shows SerializableState items in a RecyclerView, where each item's state field chooses its view
 * type. createItemHolder turns the four types 0 to 3 into four holder classes, each inflated from
 * its own layout. Binding each row is the holders' job, not this adapter's.
 */
package cn.cyvorio.rc.parent.modules.learnpark.adapter;

import android.view.ViewGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.BaseRecyclerAdapter;
import cn.cyvorio.rc.parent.modules.base.state.SerializableState;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.learnpark.holders.LearnparkLiveHolder;
import cn.cyvorio.rc.parent.modules.learnpark.holders.LivingCourseHolder;
import cn.cyvorio.rc.parent.modules.learnpark.holders.LivingOrderHolder;
import cn.cyvorio.rc.parent.modules.learnpark.holders.PlanItemHolder;

import java.util.List;

public class LearnparkMultiTypeAdapter extends BaseRecyclerAdapter<SerializableState> {
    public LearnparkMultiTypeAdapter(ContextProvider provider, List<SerializableState> serializableStates) {
        super(provider, serializableStates);
    }

    @Override
    protected int getItemType(int position) {
        // The state value is the view type itself, so it must be between 0 and 3 for
        // createItemHolder to return a holder.
        return getItems().get(position).state;
    }

    @Override
    public BaseViewHolder createItemHolder(int viewType, ViewGroup parent) {
        // 0 gives an order holder, 1 a finished-course holder, 2 a plan item holder and 3 the
        // empty-course holder; any other type returns null.
        if (viewType == 0) {
            return new LivingOrderHolder(this, inflateItemView(R.layout.item_new_living_my_course, parent));
        } else if (viewType == 1) {
            return new LivingCourseHolder(this, inflateItemView(R.layout.item_living_tag_finish, parent));
        } else if (viewType == 2) {
            return new PlanItemHolder(this, inflateItemView(R.layout.layout_learnpark_list_item, parent));
        } else if (viewType == 3) {
            return new LearnparkLiveHolder(this, inflateItemView(R.layout.item_living_my_course_empty, parent));
        }
        return null;
    }

}
