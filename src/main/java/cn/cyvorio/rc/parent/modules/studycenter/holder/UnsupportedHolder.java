/*
 * Row holder that hides both of its not-supported views on every bind, whatever the bound item is.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

public class UnsupportedHolder extends BaseViewHolder<StudyItem> {
    /**
     * Both are looked up in onInit, and onBind uses them without null checks, so the layout must
     * contain both ids.
     */
    private View notSupportLayout;
    private View notSupportText;

    public UnsupportedHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        notSupportLayout = findView(R.id.layout_not_support);
        notSupportText = findView(R.id.text_not_support);
    }

    @Override
    protected void onBind(int p, StudyItem data) {
        notSupportLayout.setVisibility(View.GONE);
        notSupportText.setVisibility(View.GONE);
    }
}
