/*
 * Binds a live-course section row in the list. onInit looks up the header block, its title text
 * and the content area once. onBind then runs for each item, shows or hides the header by the
 * item's enabled flag, and attaches the holder's click listener to the content area.
 */
package cn.cyvorio.rc.parent.modules.learnpark.holders;

import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveCourseItem;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

public class LearnparkLiveHolder extends BaseViewHolder<LiveCourseItem>{

    private View itemLayout;
    private View contentLayout;

    private TextView titleView;

    public LearnparkLiveHolder(ParamsProvider paramsProvider, View view) {
        super(paramsProvider, view);
    }


    @Override
    protected void onInit() {
        // The views are found once and kept in fields, so binding a row needs no lookups.
        itemLayout = findView(R.id.item_layout);
        titleView = (TextView)findView(R.id.item_title);

        contentLayout = findView(R.id.learnpark_content_layout);
    }

    @Override
    protected void onBind(final int position, final LiveCourseItem item) {
        // The section header shows only on items flagged enabled. It is set in both branches
        // because recycled rows keep the visibility from their previous binding.
        if(item.enabled){
            itemLayout.setVisibility(View.VISIBLE);
            titleView.setText("直播课");
        }else{
            itemLayout.setVisibility(View.GONE);
        }

        // The same listener object, created with the holder, is attached on every bind instead of
        // a new one per item.
        contentLayout.setOnClickListener(contentClickListener);
    }




    private ThrottledClickListener contentClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {

        }
    };



}
