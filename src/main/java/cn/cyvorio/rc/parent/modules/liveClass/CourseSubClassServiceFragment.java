/*
 * Shows the tutor contact details for one class and lets the user copy the tutor's WeChat number.
 * A load goes through loadDefaultData(1) to onProcess, which sends a GET built from the class id.
 * onGet then keeps the TeacherContactResponse in serviceInfo and fills the name, the two WeChat
 * and ID labels and the two reward counts. The copy button reads serviceInfo, so what it copies
 * depends on whether a response has arrived. The data is fetched once in loadInitialData and again
 * each time the page becomes visible after it has been initialised.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.liveClass.response.TeacherContactResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ToastUtils;

public class CourseSubClassServiceFragment extends MyBaseHttpFragment {

    @AttachViewId(R.id.tv_live_teacher_name)
    private TextView teacherNameText;

    @AttachViewId(R.id.tv_wechat_number)
    private TextView wechatNumberText;
    @AttachViewId(R.id.tv_wechat_number_2)
    private TextView wechatNumberText2;

    @AttachViewId(R.id.tv_cyvorio_id)
    private TextView cyvorioIdText;
    @AttachViewId(R.id.tv_cyvorio_id_2)
    private TextView cyvorioIdText2;

    @AttachViewId(R.id.tv_power_card)
    private TextView powerCardText;
    @AttachViewId(R.id.tv_coin)
    private TextView coinText;

    @AttachViewId(R.id.tv_copy)
    private View copyButton;

    /**
     * Taken from the arguments; "0" when the key is absent, and null when there are no arguments
     * at all.
     */
    private String classId; // 班级id

    /**
     * Latest response, null until the first successful onGet; the copy listener reads it.
     */
    private TeacherContactResponse serviceInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSlideable(false);
        setTitleStyle(1);

        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("living_task_class_id", "0");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_sub_classservice;
    }

    @Override
    protected void initViews() {
        copyButton.setOnClickListener(copyClickListener);
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void loadInitialData() {
        loadDefaultData(1);
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // The isInited check stops a request before the views are bound; loadInitialData covers
        // the first load, and every later show fetches fresh data.
        if (visible && isInited()) {
            loadDefaultData(1);
        }
    }

    private ThrottledClickListener copyClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            // Only the copy button is handled; any other view id falls through and does nothing.
            switch (view.getId()) {
                case R.id.tv_copy:
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Before any response arrives this copies an empty string, and the success
                    // toast is still shown.
                    cm.setText(serviceInfo == null ? "" : serviceInfo.teacherWx);
                    ToastUtils.showToast(getContext(), "复制成功");
                    break;
            }
        }
    };

    @Override
    public void onPreAction(int actionId, int what) {
        super.onPreAction(actionId, what);
    }

    @Override
    public NetResult onProcess(int actionId, int what, Object... objects) {
        // The same classId is used for every load, so repeat requests differ only in when they
        // run.
        String url = ParentApi.getTeacherInfoUrl(classId);
        NetRequest req = new NetRequest<>();
        return req.get(url, new TeacherContactResponse());
    }

    @Override
    public void onGet(int actionId, int what, NetResult result, Object... objects) {
        super.onGet(actionId, what, result, objects);

        // The cast matches the response object passed to req.get in onProcess.
        serviceInfo = (TeacherContactResponse) result;

        // Plain string concatenation, so a null nickname would show as the text "null" after the
        // prefix.
        teacherNameText.setText("我是你的辅导老师" + serviceInfo.teacherNickname);
        wechatNumberText.setText(serviceInfo.teacherWx);
        wechatNumberText2.setText(serviceInfo.teacherWx);
        cyvorioIdText.setText(serviceInfo.cyvoRioId);
        cyvorioIdText2.setText(serviceInfo.cyvoRioId);
        // Example: powerCards 3 renders as "体力卡 +3"; coins is formatted the same way.
        powerCardText.setText("体力卡 +" + serviceInfo.powerCards);
        coinText.setText("金币 +" + serviceInfo.coins);
    }

    @Override
    public void onFail(int actionId, int what, NetResult result, Object... objects) {
        super.onFail(actionId, what, result, objects);
    }

}
