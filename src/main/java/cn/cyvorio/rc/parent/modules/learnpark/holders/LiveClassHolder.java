/*
 * Holds one live-class card in a plain RecyclerView list and fills it from a grade-list course
 * entry. bindItem loads the cover picture into rounded corners and sets the title, date and price
 * text. It shows the tab label only for tryType 1. It also wires the whole card to open the
 * course's buy URL in a browser page, routed by PageRouter from the given fragment.
 */
package cn.cyvorio.rc.parent.modules.learnpark.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveGradeList;
import cn.cyvorio.rc.parent.widgets.RoundCornerTarget;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class LiveClassHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView titleView;
    TextView tabView;
    TextView timeView;
    TextView priceView;

    public LiveClassHolder(View view) {
        super(view);
        image = view.findViewById(R.id.live_class_item_img);
        titleView = view.findViewById(R.id.live_class_item_title);
        tabView = view.findViewById(R.id.live_class_item_tab);
        timeView = view.findViewById(R.id.live_class_item_time);
        priceView = view.findViewById(R.id.live_class_item_price);
    }

    public void bindItem(final BaseUIFragment fragment, final LiveGradeList.GradeCourse course) {
        // A new target is built on every bind, with a 10 dp corner radius converted to pixels. The
        // fragment should be attached here, because getActivity supplies the context for both the
        // target and the conversion.
        RoundCornerTarget target = new RoundCornerTarget(fragment.getActivity(), image,
                DensityUtils.dip2px(fragment.getActivity(), 10));
        ImageHelper.getInstance()
                .displayImage(course.introPicUrl, target, R.drawable.icon_default_f2f2f4);
        titleView.setText(course.name);
        // Only tryType 1 shows the tab. Any other value hides it, which also resets rows recycled
        // from a tryType 1 entry.
        if (course.tryType == 1) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
        priceView.setText(String.format("¥ %s", (course.coursePicUrl)));
        timeView.setText(course.courseDate);
        //跳转支付
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The course is captured as final, so a click routes to the buy URL of the entry
                // from this bind. That URL travels as the url parameter of the /openBrowser route.
                Map<String, String> uriParams = new HashMap<>();
                uriParams.put("url", course.goBuyUrl);
                String uri = PageRouter.buildUrl("/openBrowser", uriParams);
                PageRouter.getInstance().navigate(uri, fragment);
                // After navigating, a fixed marker string is saved in app preferences under
                // payment_channel_log.
                AppPrefs.putString("payment_channel_log", "2.6.0");
            }
        });
    }
}
