/*
 * A placeholder row for the course list that binds no data; onInit and onBind do nothing, so
 * whatever it shows comes from its layout alone.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.view.View;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveCourseCard;

/**
 * 课程列表 空课程Holder
 */
public class EmptyCardHolder extends BaseViewHolder<LiveCourseCard> {
    public EmptyCardHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onBind(int position, LiveCourseCard liveGirdBean) {

    }
}
