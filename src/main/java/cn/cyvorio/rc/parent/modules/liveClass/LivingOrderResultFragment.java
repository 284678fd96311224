/*
 * Shows a welcome screen after a live-class purchase. Arguments give the class id, course id and
 * entry source. The fragment logs analytics by source, tells friend fragments that the course is
 * paid, then loads contact and order details from the server. When these arrive, the welcome text
 * is colored around the returned phone number, a red-packet animation appears if a web link came
 * back, and the course-plan and fill-info buttons are set by whether a class is assigned. A
 * select-class-success notification can supply the class id and reloads the data, which reruns
 * this layout.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveContactInfo;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;

/**
 * function:  购买成功后欢迎界面
 */
public class LivingOrderResultFragment extends BaseUIFragment<WebFragmentHelper> implements View.OnClickListener {
    @AttachViewId(R.id.tv_name)
    private TextView nameView;
    @AttachViewId(R.id.tv_desc)
    private TextView descView;
    @AttachViewId(R.id.iv_close)
    private View closeView;
    @AttachViewId(R.id.iv_red_packet)
    private LottieAnimationView redPacketView;
    @AttachViewId(R.id.tv_course_plan)
    private TextView coursePlanView;
    @AttachViewId(R.id.tv_fill_info)
    private TextView fillInfoView;

    private static final String TAG = LivingOrderResultFragment.class.getName();
    private String classId;
    private String courseId;
    private String fromSource;
    private LiveContactInfo orderInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.living_order_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        UmengEvents.logEvent("b_liveclass_welcome_load");
        if (getArguments() != null) {
            classId = getArguments().getString("params_class_id");
            courseId = getArguments().getString("params_course_id", "");
            fromSource = getArguments().getString("params_from");
        }
        if ("from_course_detail".equals(fromSource)) {
            UmengEvents.logEvent("b_liveclass_intro_payed");
        } else if ("from_renew".equals(fromSource)) {
            UmengEvents.logEvent("b_liveclass_renew_payed");
        }

        // An empty or 0 class id means no class yet, so the course-plan button is hidden.
        // Fill-info stays hidden until the order info has loaded.
        if (TextUtils.isEmpty(classId) || "0".equals(classId)) {
            coursePlanView.setVisibility(View.GONE);
        } else {
            coursePlanView.setVisibility(View.VISIBLE);
        }
        fillInfoView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        fillInfoView.setOnClickListener(this);
        coursePlanView.setOnClickListener(this);

        // The login service comes from the activity under a custom service name, and its current
        // user supplies the name in the greeting.
        LoginService loginService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
        nameView.setText("亲爱的" + ParentUtil.getParentName(getActivity(), loginService.getUser()) + ":");

        // classId and courseId are set above before the load starts, because onProcess builds the
        // URL from them.
        loadDefaultData(2);

        // courseId defaults to an empty string when arguments exist, and isEmpty also covers null
        // when there are none.
        if (!TextUtils.isEmpty(courseId)) {
            //通知关联页面课程已支付成功
            Bundle bundle = new Bundle();
            bundle.putString("living_task_course_id", courseId);
            bundle.putString(BroadcastActions.friendAction, "action_living_pay_success_to_redpacket");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public NetResult onProcess(int id, int type, Object... objects) {
        String url = ParentApi.getPurchaseCourseSuccessUrl(classId, courseId);
        return new NetRequest<>().request(url, new LiveContactInfo(), -1);
    }

    @Override
    public void onGet(int id, int type, NetResult netResult, Object... objects) {
        super.onGet(id, type, netResult, objects);
        // Kept in a field because the click handlers later read classId and webUrl from it.
        orderInfo = (LiveContactInfo) netResult;
        showWelcomeText();
    }

    /**
     * Needs orderInfo to be set, so it runs from showWelcomeText after a load. With a real class
     * id, fill-info follows isNeedAddAddress and the plan button shows. With none, the plan button
     * is hidden and fill-info is shown.
     */
    private void updateFillInfoVisibility() {
        if (!TextUtils.isEmpty(classId) && !"0".equals(classId)) {
            if (orderInfo.isNeedAddAddress) {
                fillInfoView.setVisibility(View.VISIBLE);
            } else {
                fillInfoView.setVisibility(View.GONE);
            }
            coursePlanView.setVisibility(View.VISIBLE);
        } else {
            coursePlanView.setVisibility(View.GONE);
            fillInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{MainFragment.class};
    }

    private void showWelcomeText() {
        // The leading spaces indent the first line of the paragraph.
        String pre = "          欢迎你加入星光课堂大家庭！我们会联系你进行分班，请注意接听来电";
        String tel = orderInfo.telephone + "。";
        String content = pre + tel + "分班后你会获得星光课堂为你准备的入学礼包~";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Four spans split the text: brown for pre, red for the phone and its full stop, brown for
        // the middle phrase, and red for the closing phrase. With an 11-digit telephone, tel is 12
        // characters, so the first red span runs from pre.length() to pre.length() + 12.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#783313")), 0, pre.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc575c")), pre.length(), (pre + tel).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#783313")), (pre + tel).length(), (pre + tel + "分班后你会获得星光课堂为你准备的").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc575c")), (pre + tel + "分班后你会获得星光课堂为你准备的").length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        descView.setText(builder);

        // The red packet gets a click listener only when a web link exists, so the iv_red_packet
        // case reads webUrl from an already loaded orderInfo.
        if (TextUtils.isEmpty(orderInfo.webUrl)) {
            redPacketView.setVisibility(View.GONE);
        } else {
            redPacketView.setVisibility(View.VISIBLE);
            // Draws the animation at half its size.
            redPacketView.setScale(0.5f);
            redPacketView.setOnClickListener(this);
        }

        // Runs last, after orderInfo has been set.
        updateFillInfoVisibility();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);
        // The shared bundle is filled only by the branches that open a fragment.
        Bundle arguments = new Bundle();
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_fill_info:
                // Before the first load finishes there is no class id to pass, so the click is
                // ignored.
                if (orderInfo == null) {
                    return;
                }
                // The class id comes from the server response rather than the argument, so a class
                // assigned after purchase is used.
                arguments.putString("params_class_id", orderInfo.classId);
                arguments.putString("params_course_id", courseId);
                BaseUIFragment fragment = newFragment(getActivity(), LivingOptSelectClassFragment.class);
                fragment.setArguments(arguments);
                showFragment(fragment);
                break;
            case R.id.tv_course_plan:
                // The course plan needs a class id from the response; an empty id means none has
                // been assigned.
                if (orderInfo == null || TextUtils.isEmpty(orderInfo.classId)) {
                    return;
                }
                arguments.putString("params_class_id", orderInfo.classId);
                LivingCoursePlanFragment allCourseFragment = (LivingCoursePlanFragment) newFragment(getActivity(), LivingCoursePlanFragment.class);
                allCourseFragment.setArguments(arguments);
                showFragment(allCourseFragment);
                break;
            case R.id.iv_red_packet:
                UmengEvents.logEvent("b_liveclass_welcome_box_click");
                Bundle bundle = new Bundle();
                bundle.putString("weburl", orderInfo.webUrl);
                getUIFragmentHelper().openWebPage(bundle);
                break;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only a select-class-success notification is handled. An existing class id is kept, while
        // an empty or 0 id is replaced by the one in the intent; the reload then refreshes the
        // text and buttons.
        if (TextUtils.equals("com.cyvorio.rc.action_select_class_success", intent.getStringExtra(BroadcastActions.friendAction))) {
            if (TextUtils.isEmpty(classId) || "0".equals(classId)) {
                classId = intent.getStringExtra("params_class_id");
            }
            loadDefaultData(2);
        }
    }
}
