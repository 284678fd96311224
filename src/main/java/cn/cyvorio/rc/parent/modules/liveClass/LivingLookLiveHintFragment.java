/*
 * Shows a popover of steps for watching the live class on a computer, with a close icon that
 * finishes the fragment. The screen can't be slid away, and the close click goes through a
 * throttled listener. Two step lines are colored in two parts with spans: a muted prefix and a
 * highlighted tail.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.annotation.AttachViewId;

public class LivingLookLiveHintFragment extends MyBaseUIFragment {
    @AttachViewId(R.id.iv_close)
    private View closeView;
    @AttachViewId(R.id.tv_item_one)
    private TextView itemOneView;
    @AttachViewId(R.id.tv_item_three)
    private TextView itemThreeView;

    @Override
    protected void setupFragment(Bundle savedInstanceState) {
        // Sliding is turned off, so dismissal is handled by the close icon here.
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popover_look_live_hint;
    }

    @Override
    protected void initViews() {
        closeView.setOnClickListener(closeListener);

        String itemOne = "1.在电脑浏览器输入链接" + "http://www.eeo.cn";
        String itemThree = "3.下载完成后,输入你的账号和密码,账号为你的乐学宝账号,初始密码为123456";
        SpannableStringBuilder itemOneBuilder = new SpannableStringBuilder(itemOne);
        // The prefix is 12 characters long, so indexes 0 to 11 get translucent black and index 12
        // to the end gets blue. Because the span end is measured from a repeated literal, that
        // literal and itemOne's prefix must change together.
        itemOneBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#33000000")), 0, "1.在电脑浏览器输入链接".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        itemOneBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#569DFE")), "1.在电脑浏览器输入链接".length(), itemOne.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        itemOneView.setText(itemOneBuilder);
        SpannableStringBuilder itemThreeBuilder = new SpannableStringBuilder(itemThree);
        // Step three is split the same way: the muted color ends where the fixed prefix ends, and
        // the second color covers the remaining tail.
        itemThreeBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#33000000")), 0, "3.下载完成后,输入你的账号和密码,账号为你的乐学宝账号,初始密码为".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        itemThreeBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6534")), "3.下载完成后,输入你的账号和密码,账号为你的乐学宝账号,初始密码为".length(), itemThree.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        itemThreeView.setText(itemThreeBuilder);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void releaseData() {

    }

    private ThrottledClickListener closeListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View v) {
            // Only the close icon is registered with this listener, so the switch has a single
            // case.
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
            }

        }
    };
}
