/*
 * Supplies a list of question rows where the header row and the recommendation rows use different
 * layouts and holders. The view type comes from each item's itemType. When the int argument to
 * getLayoutRes and createViewHolder is 0, the header layout and HeaderHolder are used; any other
 * value gets the common layout and RecommendHolder. The public cache is shared with
 * QuestionHolder, which fills it per position for structured questions.
 */
package cn.cyvorio.rc.parent.modules.consolidate.adapter;

import android.util.SparseArray;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.base.adapter.BaseListAdapter;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.consolidate.holder.HeaderHolder;
import cn.cyvorio.rc.parent.modules.consolidate.holder.RecommendHolder;
import cn.cyvorio.rc.parent.modules.consolidate.model.QuestionItem;

import java.util.List;

public class ConsolidateAdapter extends BaseListAdapter<QuestionItem> {

    /**
     * Keyed by list position, so answers recorded for a row outlive rebinding of its holder;
     * QuestionHolder hands the whole map to ProblemSolvingContainerView.
     */
    public SparseArray<SparseArray<String>> cache = new SparseArray<SparseArray<String>>();

    public ConsolidateAdapter(ContextProvider paramsProvider, List<QuestionItem> cacheList) {
        super(paramsProvider, cacheList);
    }

    @Override
    protected int getItemType(int position) {
        return getItems().get(position).itemType;
    }

    @Override
    protected int getItemTypeCount() {
        // Matches the two itemType values, 0 from HeaderItem and 1 from RecommendItem.
        return 2;
    }

    @Override
    protected int getLayoutRes(int position) {
        // Must stay in step with createViewHolder so that HeaderHolder finds the header views it
        // looks up in onInit.
        return position == 0 ? R.layout.adapter_consolidate_header : R.layout.adapter_consolidate_comm;
    }

    @Override
    public BaseViewHolder createViewHolder(int position, View view) {
        return position == 0 ? new HeaderHolder(this, view) : new RecommendHolder(this, view);
    }

}
