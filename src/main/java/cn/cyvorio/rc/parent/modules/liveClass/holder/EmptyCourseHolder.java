/*
 * An empty-course row for the course list; both hooks are empty, so its look depends entirely on
 * the layout it is built from.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.view.View;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveCourseCard;

/**
 * 课程列表 空课程Holder
 */
public class EmptyCourseHolder extends BaseViewHolder<LiveCourseCard> {
    public EmptyCourseHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onBind(int position, LiveCourseCard liveGirdBean) {

    }
}
