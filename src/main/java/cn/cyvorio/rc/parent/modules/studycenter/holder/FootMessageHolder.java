/*
 * Shows a footer message row in the study list: onInit looks up the message TextView once, and
 * every onBind writes the bound StudyItem's title into it, so the row displays nothing but that
 * title.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

public class FootMessageHolder extends BaseViewHolder<StudyItem> {

    private TextView messageText;

    public FootMessageHolder(ParamsProvider pp, View itemView) {
        super(pp, itemView);
    }

    @Override
    protected void onInit() {
        messageText = (TextView) findView(R.id.foot_message_txt);
    }

    @Override
    protected void onBind(int pos, StudyItem data) {
        messageText.setText(data.title);
    }
}
