/*
 * Runs a three-page swipeable introduction with indicator dots. Each page is built once in the
 * adapter's constructor with a title whose keyword is tinted, a subtitle and an image. Only the
 * last page shows a start button, and that button calls the StartListener supplied through
 * setStartListener. The page-change listener moves the selected state from the previously selected
 * indicator to the one for the new page. The back key finishes the hosting activity.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class IntroduceFragment extends UIFragment<WebFragmentHelper> {

    private ViewPager viewPager;
    private IntroPagerAdapter pagerAdapter;
    private List<View> indicators;
    /**
     * Index of the indicator currently marked selected, so onPageSelected knows which one to
     * clear; starts at 0 to match the first indicator being selected in onViewCreatedImpl.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_introduce, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Indicators are added in page order, three of them for the adapter's three pages, so the
        // page position maps straight onto a list index.
        indicators = new ArrayList<>();
        indicators.add(view.findViewById(R.id.indicator_view_1));
        indicators.add(view.findViewById(R.id.indicator_view_2));
        indicators.add(view.findViewById(R.id.indicator_view_3));

        viewPager = (ViewPager) view.findViewById(R.id.vp_instroduce_pager);
        pagerAdapter = new IntroPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // The page-change listener only fires on changes, so the first indicator has to be
        // selected by hand for the initial page.
        indicators.get(0).setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the whole activity and returns true so the event is consumed.
            case KeyEvent.KEYCODE_BACK:
                getActivity().finish();
                return true;
        }
        return false;
    }

    /**
     * Holds its page views for the adapter's lifetime and hands the same instances back on every
     * instantiateItem, instead of inflating new ones.
     */
    class IntroPagerAdapter extends PagerAdapter {

        private List<View> items = new ArrayList<>();

        public IntroPagerAdapter() {
            // 创建三个View
            items.add(createItem("接受老师发布通知", "接受", "“今天的练习是...”", R.drawable.introduce_show_3,false));
            items.add(createItem("随时查看孩子学情", "学情", "“做完练习妈妈要确认哦~”", R.drawable.introduce_show_1,false));
            items.add(createItem("看谁的练习又快又好", "又快又好", "“又是三星！宝贝真棒！”", R.drawable.introduce_show_2,true));
        }

        /**
         * The keyword must occur in the description, because its indexOf result is used directly
         * as the span start; for example "随时查看孩子学情" with keyword "学情" gives start 6 and end 8,
         * tinting the last two characters.
         */
        private View createItem(String description, String keyword, String subtitle, int img,boolean ide) {
            View view = View.inflate(getActivity(), R.layout.layout_introduce_item, null);
            TextView text = (TextView) view.findViewById(R.id.tv_introduce_title);
            int start = description.indexOf(keyword);
            int end = start + keyword.length();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(description);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f5833d"));
            stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setText(stringBuilder);

            TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_introduce_sub_title);
            tv_subtitle.setText(subtitle);

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_introduce_desc);
            imageView.setImageResource(img);

            // The start button is visible only where ide is true, which the constructor passes
            // only for the third page.
            View contentView = view.findViewById(R.id.tv_introduce_start);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // With no listener set, the tap is recorded by the analytics agent but
                    // otherwise does nothing.
                    if (startListener != null) {
                        startListener.onStart();
                    }
                }
            });
            contentView.setVisibility(ide ? View.VISIBLE : View.GONE);

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // getCount equals the list size, so positions run 0 to 2 and the modulo leaves them
            // unchanged.
            View v = items.get(position % items.size());
            // A view can have only one parent, so a page still attached from an earlier
            // instantiate is not added a second time.
            if (v.getParent() == null) {
                ((ViewPager) container).addView(items.get(position % items.size()));
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(items.get(position % items.size()));
        }

    }

    /**
     * Created with the fragment, before indicators exists; it only reads indicators once pages
     * change, which is after onViewCreatedImpl has filled the list.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            // Swiping from page 0 to page 2 clears indicator 0, selects indicator 2 and stores 2
            // for the next change.
            int current = position % indicators.size();
            indicators.get(selectedIndex).setSelected(false);
            indicators.get(current).setSelected(true);
            selectedIndex = current;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    public interface StartListener {
        void onStart();
    }

    private StartListener startListener;

    /**
     * The listener is read at click time, so it can be set or replaced at any point before the
     * start button is tapped.
     */
    public void setStartListener(StartListener l) {
        this.startListener = l;
    }
}
