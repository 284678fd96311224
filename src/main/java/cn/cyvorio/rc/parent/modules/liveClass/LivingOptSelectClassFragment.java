/*
 * Shows a purchase-confirmation screen for a live course. It fetches the course's offerings and
 * saved contact data, lets the parent pick a course type, a weekday or dated period and a daily
 * time, then collects either a phone number or a delivery address and submits it. Queue 1 fills
 * liveProduct and bindCourseData builds the option tags. Every type or tag click goes through
 * refreshSelection, which enables only options that occur together in some product; its helper
 * refreshSelectionDisplay then records the matching slot in mCurrenTimeSlot. The buy button posts
 * through queue 4 when a class id came in the arguments, or through queue 3 and then queue 2
 * otherwise. A successful queue 4 or queue 2 response broadcasts the chosen class id and closes
 * the screen.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductAddress;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductAddress.DeliveryAddress;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductList.DayDetail;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductList.ProductDetail;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductList.SlotDetail;
import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingWriteLocationFragment;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.ParentUtil;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.widgets.tag.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for the two address rows, the two type buttons, the time row
 * and the buy button.
 */
public class LivingOptSelectClassFragment extends BaseUIFragment<WebFragmentHelper> implements View.OnClickListener{

    /**
     * Fully qualified class name, used as the tag in every LogUtil.d call here.
     */
    public static final String className = LivingOptSelectClassFragment.class.getName();

    @AttachViewId(R.id.tv_switch_time2)
    private TextView switchTimeText; //课时时长
    @AttachViewId(R.id.tv_start_buy)
    private TextView startBuyText; //马上购买
    /**
     * True while either course-type button is selected. The type click handlers and
     * bindCourseData's defaults set it, and refreshSelection uses it as one of its three selection
     * flags.
     */
    private boolean hasCourseType; //hasCourseType 课程类型标志
    /**
     * weekSelected and timeSelected mirror whether the last clicked tag in the week or time group
     * ended up selected. The click listeners keep at most one tag selected per group.
     */
    private boolean weekSelected;// 上课日
    private boolean timeSelected;//上课时间
    /**
     * Set once any day entry carries a non-empty date. It switches the day label and the hint and
     * toast texts from weekday wording to period wording.
     */
    private boolean hasTimeSlot;
    /**
     * The selected week and time tag views, or null. Their day_key and time_key tags are what
     * refreshSelection and refreshSelectionDisplay match against the product data.
     */
    private TextView mCurrenWeek;
    private TextView mCurrenTime;
    /**
     * mCurrenCourse and mCurrenTimeSlot are cleared on every refreshSelection. They are set again
     * only when refreshSelectionDisplay finds a product of the chosen type with a slot on the
     * chosen day and time.
     */
    private ProductDetail mCurrenCourse;
    /**
     * First entry of the product list. Its isOnlyNeedMobile flag decides whether the screen
     * collects a phone number or a full delivery address.
     */
    private ProductDetail mGoCourse;
    private SlotDetail mCurrenTimeSlot;
    /**
     * Contact data from the queue 1 response, replaced when a location-update friend broadcast
     * arrives. Its fields feed the submission parameters.
     */
    private DeliveryAddress addressInfo;
    private String courseId;
    private String courseFrom;
    /**
     * Class id from the arguments. An empty value or "0" means no class is assigned yet, which
     * turns on time selection and the queue 3 then queue 2 submission.
     */
    public String classId;
    @AttachViewId(R.id.text_course_name)
    private TextView courseNameText;
    @AttachViewId(R.id.ll_only_number)
    private LinearLayout onlyNumberLayout; //只输入手机号页面
    @AttachViewId(R.id.tv_hint_phone_text)
    private TextView hintPhoneText; //提示语
    @AttachViewId(R.id.tv_phone_number)
    private EditText phoneNumberInput; //手机号输入框
    @AttachViewId(R.id.rl_address_unfinish)
    private RelativeLayout addressUnfinishLayout; //未填写地址页面
    @AttachViewId(R.id.rl_address_finish)
    private RelativeLayout addressFinishLayout; //完善地址页面
    @AttachViewId(R.id.tv_user_name)
    private TextView userNameText; //用户名
    @AttachViewId(R.id.tv_user_phone_number)
    private TextView userPhoneText; //用户手机号
    @AttachViewId(R.id.tv_user_address)
    private TextView userAddressText; //用户地址
    @AttachViewId(R.id.tv_first_desc)
    private TextView firstDescText; //第一行 课程说明
    @AttachViewId(R.id.tv_first_number)
    private TextView firstNumberText; //第一行右侧 选定上课时间后显示

    @AttachViewId(R.id.layout_select_time)
    private View selectTimeLayout; //选择上课时间整体 已有班级时隐藏 否则显示
    @AttachViewId(R.id.rl_course_time)
    private View courseTimeLayout;//选择上课时间
    @AttachViewId(R.id.iv_arrows)
    private View arrowsView;//右箭头
    @AttachViewId(R.id.tv_course_time)
    private TextView courseTimeText;//选择的时间
    @AttachViewId(R.id.rl_course_type_parent)
    private RelativeLayout courseTypeParentLayout;
    @AttachViewId(R.id.line_course_type_top)
    private View courseTypeTopLine;
    @AttachViewId(R.id.tv_type_experience)
    private TextView typeExperienceText; //体验课
    @AttachViewId(R.id.tv_type_price)
    private TextView typePriceText;//正式课
    @AttachViewId(R.id.tv_switch_day)
    private TextView switchDayText;//每周上课日
    @AttachViewId(R.id.group_week)
    private TagListView weekGroup;//每周上课日
    @AttachViewId(R.id.group_time)
    private TagListView timeGroup;//上课时间

    /**
     * Starts as an empty instance and is replaced by the queue 1 response in onGet.
     */
    private LiveProductAddress liveProduct = new LiveProductAddress();

    /**
     * Tag views built by bindCourseData for the week and time groups. Both lists are cleared
     * before each rebuild, so binding again does not duplicate entries.
     */
    private List<View> weekViews = new ArrayList<>();
    private List<View> timeViews = new ArrayList<>();

    /**
     * Stat flag sent as ifContinue: 1 when courseFrom is from_renew, otherwise 0.
     */
    private int courseFromType = 0;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(false);
        // getArguments() must be non-null here. classId drives both the layout choice in
        // onViewCreatedImpl and getSelectedClassId.
        courseId = getArguments().getString("params_course_id");
        classId = getArguments().getString("params_class_id");
        courseFrom = getArguments().getString("params_course_from");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The back button uses backClickListener, a field set up at construction, so it already
        // exists when the title bar is configured here.
        getUIFragmentHelper().getTitleBar().setTitle("信息确认");
        getUIFragmentHelper().getTitleBar().setTitleColor(0xff405d74);
        getUIFragmentHelper().getTitleBar().setTitleBgColor(0xfff8f8f8);
        getUIFragmentHelper().getTitleBar().setBackButton(R.drawable.graded_course_back, 0, backClickListener);
        View view = View.inflate(getActivity(), R.layout.layout_popover_option_opt_purchase, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // With no real class id (empty or "0") the parent must choose a time, so the selection
        // block is shown. With a class id the block is hidden and the buy button submits contact
        // data directly.
        if (TextUtils.isEmpty(classId) || "0".equals(classId)) {
            selectTimeLayout.setVisibility(View.VISIBLE);
        } else {
            selectTimeLayout.setVisibility(View.GONE);
        }
        // from_course_detail and from_class_detail both give 0 and from_renew gives 1. Any other
        // value, or null, leaves the initial 0.
        if("from_course_detail".equals(courseFrom)){
            courseFromType = 0;
        }else if("from_class_detail".equals(courseFrom)){
            courseFromType = 0;
        }else if("from_renew".equals(courseFrom)){
            courseFromType = 1;
        }
        // The event carries the course id and the renew flag as text, for example "1" for a
        // renewal.
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("courseid", courseId );
        hashMap.put("ifContinue", courseFromType +"" );
        StatLogger.logEvent("lc11a",hashMap,false);

        addressUnfinishLayout.setOnClickListener(this);
        addressFinishLayout.setOnClickListener(this);
        typeExperienceText.setOnClickListener(this);
        typePriceText.setOnClickListener(this);
        startBuyText.setOnClickListener(this);
        // Both description texts stay invisible until bindCourseData or a completed selection
        // shows them.
        firstDescText.setVisibility(View.INVISIBLE);
        firstNumberText.setVisibility(View.INVISIBLE);
        courseTimeLayout.setOnClickListener(this);

        // Runs before any data arrives, while hasTimeSlot is still false, so the hint starts with
        // the weekday wording.
        updateTimeHint();
        // The hint is colored in three runs by character offset. "请填写" is 3 characters and
        // "请填写正确手机号" is 8, so the spans cover 0–3, 3–8 and 8–19 of the 19-character text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请填写正确手机号，我们会联系你进行分班");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728CA3")), 0, "请填写".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc575c")), "请填写".length(), "请填写正确手机号".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728ca3")), "请填写正确手机号".length(), "请填写正确手机号，我们会联系你进行分班".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintPhoneText.setText(spannableStringBuilder);
        // Queue 1 requests the product data; its success in onGet leads to bindCourseData.
        loadData(1, 1);

    }


    /**
     * Builds and runs the request for a queue id and returns its result, or null for an unknown
     * id. The loadData calls in this class pass exactly the argument layouts read here.
     */
    @Override
    public NetResult onProcess(int queueId, int initiator, Object... params) {
        super.onProcess(queueId, initiator, params);
        NetResult netResult = null;
        if (queueId == 1) {
            // Queue 1 fetches the course's products, schedule and saved address, parsed as
            // LiveProductAddress.
            String url = ParentApi.getProductClassInfoUrl(courseId);
            NetRequest<LiveProductAddress> request = new NetRequest<LiveProductAddress>(); //返回类型
            netResult = request.get(url, new LiveProductAddress());
        } else if (queueId == 3 || queueId == 4) {
            ArrayList<RequestParam> requestParams = ParentApi.buildCommonParams();
            // mGoCourse must already be set, which bindCourseData does when the product list is
            // non-empty. Phone-only calls pass one argument. Address calls pass six, in the order
            // name, phone, province, city, district, address.
            if (mGoCourse.isOnlyNeedMobile) { //只收集手机号
                String phoneNumber = (String) params[0];
                RequestParam phone = new RequestParam("mobile", phoneNumber);
                // The phone-only branch uses the passed-in class, or else the class of the
                // selected slot.
                RequestParam classId = new RequestParam("classId", getSelectedClassId());
                requestParams.add(phone);
                requestParams.add(classId);
            } else {
                String name = (String) params[0];
                String phone = (String) params[1];
                String province = (String) params[2];
                String city = (String) params[3];
                String region = (String) params[4];
                String address = (String) params[5];
                // Appending "" turns each value into text, so a null field is sent as the text
                // "null".
                RequestParam nameParams = new RequestParam("name", name + "");
                RequestParam phoneParams = new RequestParam("mobile", phone + "");
                RequestParam provinceParams = new RequestParam("province", province + "");
                RequestParam cityParams = new RequestParam("city", city + "");
                // The district value is sent under the key distinct.
                RequestParam regionParams = new RequestParam("distinct", region + "");
                RequestParam addressParams = new RequestParam("address", address + "");
                RequestParam classId = new RequestParam("classId", getSelectedClassId());
                requestParams.add(nameParams);
                requestParams.add(phoneParams);
                requestParams.add(provinceParams);
                requestParams.add(cityParams);
                requestParams.add(regionParams);
                requestParams.add(addressParams);
                requestParams.add(classId);
            }
            // Both branches post to the same address-collection URL: the common parameters plus
            // the fields added above.
            String url = ParentApi.getAddAddressUrl(); //地址信息收集接口
            NetRequest<NetResult> request = new NetRequest<NetResult>(); //返回类型
            netResult = request.post(url, requestParams, new NetResult());
        } else if (queueId == 2){//选班
            // The class is chosen with the phone number passed as the argument.
            String url = ParentApi.getChooseClassUrl(courseId, getSelectedClassId(), (String) params[0]);
            NetRequest<NetResult> request = new NetRequest<NetResult>(); //返回类型
            netResult = request.get(url, new NetResult());
        }
        return netResult;
    }

    /**
     * 已有班级时用传入的班级，否则用选中的上课时间对应的班级
     */
    private String getSelectedClassId() {
        // A class id of "0" counts as absent, as in onViewCreatedImpl and the buy handler. In that
        // case the selected slot's class is used, so mCurrenTimeSlot must be non-null. Queue 3
        // starts only after the buy handler has checked this, and queue 2 only after queue 3
        // succeeds.
        return !TextUtils.isEmpty(classId) && !"0".equals(classId) ? classId : mCurrenTimeSlot.classId;
    }


    /**
     * Handles successful responses by queue id. Queue 1 binds data, queue 3 chains to queue 2, and
     * queues 2 and 4 broadcast the chosen class and close.
     */
    @Override
    public void onGet(int queueId, int initiator, NetResult netResult, Object... params) {
        super.onGet(queueId, initiator, netResult, params);
        if (queueId == 1) {
            liveProduct = (LiveProductAddress) netResult;
            // A sold-out course ends here with a toast, before any view is shown or bound.
            if(liveProduct.sellOut){
                ToastUtils.showToast(App.getAppContext(),"本期课程报名已满, 敬请期待下期课程");
                finish();
                return;
            }
            // The content view is made visible only once data has arrived.
            getContentView().setVisibility(View.VISIBLE);
            showContent();
            bindCourseData();
        } else if (queueId == 4){ //选班成功/地址信息收集成功
            Bundle bundle = new Bundle();
            bundle.putString("params_class_id", getSelectedClassId());
            // The friend broadcast carries the class id and the select-class success action.
            bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_select_class_success");
            notifyFriendsDataChange(bundle);
            finish();
        }else if (queueId == 3){
            if (mGoCourse != null && mGoCourse.isOnlyNeedMobile){
                String phoneNumber = phoneNumberInput.getText().toString().trim().replace(" ", "");
                loadData(2, 2, phoneNumber);
            }else if (mGoCourse != null && !mGoCourse.isOnlyNeedMobile && addressInfo != null){
                loadData(2, 2, addressInfo.mobile);
            }
        } else if (queueId == 2){//选班成功/地址信息收集成功
            Bundle bundle = new Bundle();
            bundle.putString("params_class_id", getSelectedClassId());
            bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_select_class_success");
            notifyFriendsDataChange(bundle);
            finish();
        }
    }

    /**
     * Failures get only the base-class handling; no selection or input state is reset.
     */
    @Override
    public void onFail(int queueId, int initiator, NetResult netResult, Object... params) {
        super.onFail(queueId, initiator, netResult, params);
    }

    /**
     * Hides the soft keyboard first when the phone input's own visibility is VISIBLE, then closes
     * the fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (phoneNumberInput.getVisibility() == View.VISIBLE) {
                DensityUtils.hideKeyboard(getActivity());
            }
            finish();
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is reported to the GrowingIO agent first. The bundle is filled only by the
        // cases that open another fragment.
        VdsAgent.onClick(this, v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Both address rows fall through to one handler, which opens the location editor with
            // the current address. addressInfo must be non-null here, since toAddress() is called
            // on it.
            case R.id.rl_address_unfinish:
                //没有填写地址
            case R.id.rl_address_finish:
                //已经填写完地址了
                bundle.putSerializable("living_write_location_userinfo", addressInfo.toAddress());
                LivingWriteLocationFragment writeLocationFragment = (LivingWriteLocationFragment) newFragment(getActivity(), LivingWriteLocationFragment.class);
                writeLocationFragment.setArguments(bundle);
                writeLocationFragment.setAnimationType(AnimationType.ANIM_NONE);
                showFragment(writeLocationFragment);
                break;
            case R.id.rl_course_time:
                //点击周几上课/时间段
                //等选择上下课时间后才会允许
                if (hasCourseType && weekSelected && timeSelected && mCurrenTimeSlot != null) {
                    // The course plan opens only after a complete selection matched a slot,
                    // because mCurrenTimeSlot is set only on such a match.
                    bundle.putString("params_class_id", mCurrenTimeSlot.classId);
                    LivingCoursePlanFragment coursePlanFragment = (LivingCoursePlanFragment) newFragment(getActivity(), LivingCoursePlanFragment.class);
                    coursePlanFragment.setArguments(bundle);
                    showFragment(coursePlanFragment);
                }
                break;
            case R.id.tv_type_experience:
                // The two type buttons act as one toggle group: clicking one clears the other and
                // flips itself. A second click on the same button leaves neither selected and
                // hasCourseType false.
                typePriceText.setSelected(false);
                typeExperienceText.setSelected(!typeExperienceText.isSelected());
                hasCourseType = typeExperienceText.isSelected();
                // refreshSelection recomputes which days, times and types are enabled from the
                // updated flags.
                refreshSelection(mCurrenWeek,mCurrenTime);
                break;
            case R.id.tv_type_price:
                typeExperienceText.setSelected(false);
                typePriceText.setSelected(!typePriceText.isSelected());
                hasCourseType = typePriceText.isSelected();
                refreshSelection(mCurrenWeek,mCurrenTime);
                break;
            case R.id.tv_start_buy:
                //已有班级 直接提交联系信息
                if(!TextUtils.isEmpty(classId) && !"0".equals(classId)){
                    // With a class id, the type, day and time checks are skipped. Only the contact
                    // data is validated, and then queue 4 posts it.
                    if(mGoCourse.isOnlyNeedMobile){ //不需要收集地址
                        // The empty check uses the trimmed text. Validation and submission also
                        // strip inner spaces, so a number typed with spaces still passes.
                        if(TextUtils.isEmpty(phoneNumberInput.getText().toString().trim())){
                            ToastUtils.showErrorToast(getActivity(),"请填写手机号");
                            return;
                        }
                        if(!ParentUtil.isValidPhone(phoneNumberInput.getText().toString().trim().replace(" ", ""))){
                            ToastUtils.showErrorToast(getActivity(),"请输入正确的手机号");
                            return;
                        }
                        loadData(4, 2, phoneNumberInput.getText().toString().trim().replace(" ", ""));
                    }else{
                        // In address mode, a missing address object or an empty street address
                        // blocks submission with a toast.
                        if(addressInfo == null || TextUtils.isEmpty(addressInfo.address)){
                            ToastUtils.showErrorToast(getActivity(),"请填写收货地址");
                            return;
                        }

                        if (addressInfo != null) {
                            loadData(4, 2, addressInfo.name, addressInfo.mobile, addressInfo.province, addressInfo.city, addressInfo.district, addressInfo.address);
                        }

                    }

                // Returning here keeps the class-id path away from the selection checks below.
                return;
                }
                // Checks run in a fixed order: day and time both missing, then type, then day,
                // then time. The toast names the first gap found. With nothing chosen, the
                // combined day-and-time message appears even if the type is also missing.
                if(!weekSelected && !timeSelected){
                    if(hasTimeSlot){
                        ToastUtils.showErrorToast(App.getAppContext(), "请选择上课时段 每天上课时间");
                        return;
                    }
                    ToastUtils.showErrorToast(App.getAppContext(), "请选择每周上课时间 每天上课时间");
                    return;
                }

                if(!hasCourseType){
                    ToastUtils.showErrorToast(App.getAppContext(), "请选择课程类型");
                    return;
                }
                if(!weekSelected){
                    if(hasTimeSlot){
                        ToastUtils.showErrorToast(App.getAppContext(), "请选择上课时段");
                        return;
                    }
                    ToastUtils.showErrorToast(App.getAppContext(), "请选择每周上课时间");
                    return;
                }
                if(!timeSelected){
                    ToastUtils.showErrorToast(App.getAppContext(), "请选择每天上课时间");
                    return;
                }
                // All three references are required. The slot and course come from a full match in
                // refreshSelectionDisplay and mGoCourse from bindCourseData; if any is null, the
                // button does nothing.
                if(mCurrenCourse!=null && mCurrenTimeSlot!=null && mGoCourse!=null){
                    if(mGoCourse.isOnlyNeedMobile){ //不需要收集地址
                        if(TextUtils.isEmpty(phoneNumberInput.getText().toString().trim())){
                            ToastUtils.showErrorToast(getActivity(),"请填写手机号");
                            return;
                        }
                        if(!ParentUtil.isValidPhone(phoneNumberInput.getText().toString().trim().replace(" ", ""))){
                            ToastUtils.showErrorToast(getActivity(),"请输入正确的手机号");
                            return;
                        }
                        // Queue 3 posts the phone number, and its success starts queue 2 to choose
                        // the class.
                        loadData(3, 2, phoneNumberInput.getText().toString().trim().replace(" ", ""));
                    }else{
                        if(addressInfo == null || TextUtils.isEmpty(addressInfo.address)){
                            ToastUtils.showErrorToast(getActivity(),"请填写收货地址");
                            return;
                        }

                        if (addressInfo != null) {
                            // The six arguments follow the order that onProcess reads for the
                            // address branch.
                            loadData(3, 2, addressInfo.name, addressInfo.mobile, addressInfo.province, addressInfo.city, addressInfo.district, addressInfo.address);
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Drops the fragment's references to the two tag listeners once its view is destroyed.
        super.onDestroyViewImpl();
        if (weekClickListener != null) {
            weekClickListener = null;
        }
        if (timeClickListener != null) {
            timeClickListener = null;
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{LivingOrderResultFragment.class,LivingMyCourseListFragment.class};
    }

    /**
     * Fills the screen from liveProduct in this order: contact section, type buttons, week tags,
     * time tags, and finally a default course type.
     */
    private void bindCourseData() {
        if (liveProduct != null) {

            if(liveProduct.productList!=null && liveProduct.productList.size() > 0){
                // Only the first product decides the contact mode and the course name; the other
                // products contribute only types and schedules.
                mGoCourse = liveProduct.productList.get(0);
                addressInfo = liveProduct.address;
                courseNameText.setText("恭喜你，已经成功加入\n"+mGoCourse.name);
                //onlyMobile为true时只需要收集手机号
                if(mGoCourse.isOnlyNeedMobile){
                    onlyNumberLayout.setVisibility(View.VISIBLE);
                    addressUnfinishLayout.setVisibility(View.GONE);
                    addressFinishLayout.setVisibility(View.GONE);
                    // Pre-fills the phone input with the mobile number from the saved address.
                    phoneNumberInput.setText(addressInfo.mobile);
                }else{
                    // An address counts as present only when its street address is non-empty.
                    // Otherwise the unfinished row is shown so the parent can add one.
                    if(addressInfo!=null && !TextUtils.isEmpty(addressInfo.address)){
                        //有地址
                        onlyNumberLayout.setVisibility(View.GONE);
                        addressUnfinishLayout.setVisibility(View.GONE);
                        addressFinishLayout.setVisibility(View.VISIBLE);
                        userNameText.setText(""+addressInfo.name);
                        userPhoneText.setText(""+addressInfo.mobile);
                        showAddressInfo(addressInfo);
                    }else{
                        //没有地址
                        onlyNumberLayout.setVisibility(View.GONE);
                        addressUnfinishLayout.setVisibility(View.VISIBLE);
                        addressFinishLayout.setVisibility(View.GONE);
                    }
                }

            }
            // Shows the lesson length in minutes; for example, onClassTime 30 gives "(课时30分钟)".
            switchTimeText.setText("(课时" + liveProduct.onClassTime + "分钟)");
            // Type buttons start disabled and unselected, then each product's type re-enables its
            // own button.
            resetTypeButtons();
            // Both buttons are hidden, then shown only for the types present. Type 0 shows
            // typePriceText and the description line; type 1 shows typeExperienceText.
            typeExperienceText.setVisibility(View.GONE);
            typePriceText.setVisibility(View.GONE);
            // showProductDesc runs for every product, so the description left showing belongs to
            // the last product in the list.
            for (int i = 0; i < liveProduct.productList.size(); i++) {
                showProductDesc(liveProduct.productList.get(i));
                if (liveProduct.productList.get(i).type == 0) {
                    typePriceText.setVisibility(View.VISIBLE);
                    firstDescText.setVisibility(View.VISIBLE);
                }
                if (liveProduct.productList.get(i).type == 1) {
                    typeExperienceText.setVisibility(View.VISIBLE);
                }
            }
            weekViews.clear();
            timeViews.clear();
            // Each day entry becomes one tag. It shows the weekday when date is empty; otherwise
            // it shows the date, sets hasTimeSlot and relabels the row as a period choice. The
            // dayKey tag links the view back to the data.
            for (int i = 0; i < liveProduct.dayList.size(); i++) {
                TextView textView = (TextView)View.inflate(App.getAppContext(), R.layout.item_popover_textview, null);
                if(TextUtils.isEmpty(liveProduct.dayList.get(i).date)){
                    textView.setText(liveProduct.dayList.get(i).day);
                }else{
                    hasTimeSlot = true;
                    switchDayText.setText("上课时段");
                    textView.setText(liveProduct.dayList.get(i).date);
                }
                textView.setTag(R.id.day_key, liveProduct.dayList.get(i).dayKey);
                weekViews.add(textView);
            }
            // Clicks on week tags go to weekClickListener, which keeps at most one tag selected.
            weekGroup.setExpenseTounch(false);
            weekGroup.setViews(weekViews);
            weekGroup.setOnTextViewClickListener(weekClickListener);

            // Time tags come from the top-level timeList and are tagged with timeKey, the key that
            // product slots are matched on.
            for (int i = 0; i < liveProduct.timeList.size(); i++) {
                TextView textView = (TextView)View.inflate(App.getAppContext(), R.layout.item_popover_textview, null);
                textView.setText(liveProduct.timeList.get(i).time);
                textView.setTag(R.id.time_key, liveProduct.timeList.get(i).timeKey);
                timeViews.add(textView);
            }
            timeGroup.setExpenseTounch(false);
            timeGroup.setViews(timeViews);
            timeGroup.setOnTextViewClickListener(timeClickListener);

            //因为存在课程类型全部不确定 所以需要初始化一个课程类型给上课日 上课时间 默认选中体验课程
            if(typeExperienceText.getVisibility()==View.VISIBLE && typePriceText.getVisibility() == View.GONE){
                // With only the trial type present, it is preselected and the type row hidden,
                // since there is nothing to choose.
                typePriceText.setSelected(false);
                typeExperienceText.setSelected(true);
                hasCourseType = true;
                courseTypeParentLayout.setVisibility(View.GONE);
                courseTypeTopLine.setVisibility(View.GONE);
            }
            // Likewise, with only typePriceText visible it is preselected and the type row hidden.
            if(typeExperienceText.getVisibility()==View.GONE && typePriceText.getVisibility() == View.VISIBLE){
                typeExperienceText.setSelected(false);
                typePriceText.setSelected(true);
                hasCourseType = true;
                courseTypeParentLayout.setVisibility(View.GONE);
                courseTypeTopLine.setVisibility(View.GONE);
            }
            // With both types present, typeExperienceText is preselected and the row stays visible
            // so the parent can switch. If no product has type 0 or 1, none of these branches runs
            // and hasCourseType keeps its value.
            if(typeExperienceText.getVisibility()==View.VISIBLE && typePriceText.getVisibility() == View.VISIBLE){
                typePriceText.setSelected(false);
                typeExperienceText.setSelected(true);
                hasCourseType = true;
                courseTypeParentLayout.setVisibility(View.VISIBLE);
                courseTypeTopLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one display line in this order: province plus 省 (unless empty, "无" or equal to the
     * city), city plus 市 (unless "无"), district (unless "无"), then a space and the street address.
     * With province P, city C, district D and address A the text is "P省C市D A"; when province
     * equals city it becomes "C市D A".
     */
    private void showAddressInfo(DeliveryAddress address) {
        if (address != null) {
            String province = (!(address.city.equals(address.province)) && !("无".equals(address.province)) && !TextUtils.isEmpty(address.province)) ? address.province+"省" : "";
            String city = "无".equals(address.city) ? "" : address.city+"市";
            String district = "无".equals(address.district)?"":address.district;
            String location = province+city+district + " " +address.address;
            userAddressText.setText(""+location);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        // Reacts to two friend broadcasts. Payment success opens the order result and closes this
        // screen; a location update replaces the address shown.
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(BroadcastActions.friendAction);
        if ("com.cyvorio.rc.action_living_pay_success".equals(action)) {
            // The result fragment gets a copy of this fragment's arguments plus class id, course
            // id and a from_payment origin. Appending "" turns a null id into "null".
            Bundle bundle = new Bundle(getArguments());
            bundle.putString("params_class_id", classId+"");
            bundle.putString("params_course_id", courseId+"");
            bundle.putString("params_from", "from_payment");
            LivingOrderResultFragment resultFragment = (LivingOrderResultFragment) newFragment(getActivity(), LivingOrderResultFragment.class);
            resultFragment.setArguments(bundle);
            showFragment(resultFragment);
            HashMap<String, String> mapLog = new HashMap<>();
            mapLog.put("courseid", courseId+"");
            mapLog.put("classid", classId+"");
            StatLogger.logEvent("lc81",mapLog,false);
            finish();
        } else if ("action_updata_location".equals(action)) {
            // The updated address arrives as a Serializable under INFO and is converted to a
            // DeliveryAddress, so later submissions use it. The filled-address layout is shown and
            // the phone-only row hidden whatever the mode. A missing extra leaves the old address
            // in place.
            AddressInfo address1 = (AddressInfo)intent.getSerializableExtra("INFO");
            if(address1 != null){
                addressInfo = new DeliveryAddress(address1);
                onlyNumberLayout.setVisibility(View.GONE);
                addressUnfinishLayout.setVisibility(View.GONE);
                addressFinishLayout.setVisibility(View.VISIBLE);
                showAddressInfo(addressInfo);
                userNameText.setText(address1.recipientName);
                userPhoneText.setText(address1.mobile);
            }
        }
    }

    /**
     * Week tags behave as a single choice: clicking the selected tag clears it, and clicking
     * another clears all tags and selects that one. weekSelected and mCurrenWeek are updated
     * before refreshSelection, which reads them.
     */
    TagListView.OnTextViewClickListener weekClickListener = new TagListView.OnTextViewClickListener() {//选周几上课
        @Override
        public void onTextViewClick(TextView clickTextView, int dayPosition) {
            LogUtil.d(className, "onTextViewClick" + "   mGroupDay.mViews.size(): " + weekGroup.mViews.size() + " daykey:" + clickTextView.getTag(R.id.day_key));
            if (clickTextView.isSelected()) {
                clickTextView.setSelected(false);
            } else {
                for (int i = 0; i < weekGroup.mViews.size(); i++) {
                    weekGroup.mViews.get(i).setSelected(false);
                }
                clickTextView.setSelected(true);
            }
            weekSelected = clickTextView.isSelected();
            mCurrenWeek = weekSelected ? clickTextView : null;
            refreshSelection(mCurrenWeek,mCurrenTime);

        }
    };

    /**
     * Same single-choice logic for the time tags, feeding timeSelected and mCurrenTime.
     */
    TagListView.OnTextViewClickListener timeClickListener = new TagListView.OnTextViewClickListener() { //选上课时间
        @Override
        public void onTextViewClick(TextView clickTextView, int timePosition) {
            LogUtil.d(className, "onTextViewClick" + "   mGroupTime.mViews.size(): " + timeGroup.mViews.size() + " timeKey" + clickTextView.getTag(R.id.time_key));

            if (clickTextView.isSelected()) {
                clickTextView.setSelected(false);
            } else {
                for (int i = 0; i < timeGroup.mViews.size(); i++) {
                    timeGroup.mViews.get(i).setSelected(false);
                }
                clickTextView.setSelected(true);
            }
            timeSelected = clickTextView.isSelected();
            mCurrenTime = timeSelected ? clickTextView : null;
            refreshSelection(mCurrenWeek,mCurrenTime);
        }
    };

    /**
     * Maps the three flags to a case number, then re-enables only the options compatible with the
     * current choices. The cases are: 0 nothing, 1 type only, 2 day only, 3 time only, 4 type and
     * day, 5 type and time, 6 day and time, 7 all three.
     */
    private void refreshSelection(TextView currenWeek,TextView currenTime){
        int type; //有课程类型时都是不同的 type
        if (hasCourseType){//hasCourseType有就是体验课或者正式课
            if(weekSelected){//weekSelected 有周几
                if(timeSelected){//timeSelected 有上课时间
                    type = 7;
                }else{
                    type = 4;
                }
            }else{
                if(timeSelected){
                    type = 5;
                }else{
                    type = 1;
                }
            }
        }else{ //hasCourseType=false 无课程类型不同type
            if(weekSelected){
                if(timeSelected){
                    type = 6;
                }else{
                    type = 2;
                }
            }else{
                if(timeSelected){
                    type = 3;
                }else{
                    type = 0;
                }
            }
        }
        // The chosen slot and course are cleared before any case runs and restored only by
        // refreshSelectionDisplay at the end. The early returns in cases 2 to 7 skip that call and
        // leave both null.
        mCurrenCourse = null;
        mCurrenTimeSlot = null;
        LogUtil.d(className, " type:" + type);
        switch (type) {
            // Case 0 makes every type, day and time available again and clears all selections.
            case 0://什么都没有选择
                //重置课程类型
                resetTypeButtons();
                //重置课程类型可选状态
                for (int i = 1; i < liveProduct.productList.size(); i++) {
                    resetProductType(liveProduct.productList.get(i));
                }
                //重置每周上课日的item
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(true);
                    weekGroup.mViews.get(j).setSelected(false);
                }
                //重置上课时间
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(true);
                    timeGroup.mViews.get(j).setSelected(false);
                }
                break;
            // With only a type chosen, every day and time is disabled and deselected. The days and
            // times of products of that type are then re-enabled; the type to match is 1 when
            // typeExperienceText is selected, otherwise 0.
            case 1://选择课程类型
                //重置每周上课日和上课时间
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                    weekGroup.mViews.get(j).setSelected(false);
                }
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                    timeGroup.mViews.get(j).setSelected(false);
                }
                //按所选课程类型启用上课日和上课时间
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        // The description ends up showing the last product that matches the chosen
                        // type.
                        showProductDesc(liveProduct.productList.get(i));
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            //enabled 每周上课日
                            enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                //enabled 上课时间
                                enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));
                            }
                        }
                    }
                }
                break;
            // With only a day chosen, both type buttons are cleared and disabled. Each product
            // offering that dayKey then re-enables its type and its times on that day. All day
            // tags stay enabled so the parent can switch days.
            case 2://选择上课日
                if(currenWeek==null){
                    return;
                }
                typeExperienceText.setEnabled(false);
                typeExperienceText.setSelected(false);
                typePriceText.setEnabled(false);
                typePriceText.setSelected(false);
                //重置上课时间
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                    timeGroup.mViews.get(j).setSelected(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                            resetProductType(liveProduct.productList.get(i));
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                //enabled 上课时间
                                enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));
                            }
                        }
                    }
                }
                for(int n=0;n<weekGroup.mViews.size();n++){
                    weekGroup.mViews.get(n).setEnabled(true);
                }
                break;
            // Mirror of case 2 for a chosen time. Products with that timeKey re-enable their type
            // and the days on which it occurs, and all time tags stay enabled.
            case 3://选择上课时间
                if(currenTime==null){
                    return;
                }
                typeExperienceText.setEnabled(false);
                typeExperienceText.setSelected(false);
                typePriceText.setEnabled(false);
                typePriceText.setSelected(false);
                //重置上课日
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                    weekGroup.mViews.get(j).setSelected(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                            if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                resetProductType(liveProduct.productList.get(i));
                                enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                            }
                        }
                    }
                }
                for(int n=0;n<timeGroup.mViews.size();n++){
                    timeGroup.mViews.get(n).setEnabled(true);
                }
                break;
            // With type and day chosen, day tags are disabled and time tags cleared, then times on
            // that day from products of the chosen type are enabled. For products of the other
            // type, the other button is cleared and disabled. It is re-enabled only if that
            // product has the day with at least one slot, since resetProductType runs inside the
            // slot loop.
            case 4://选择课程类型和上课日
                if(currenWeek==null){
                    return;
                }
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                }
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                    timeGroup.mViews.get(j).setSelected(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){//课程类型true体验课
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                                for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                    //enabled 上课时间
                                    enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));
                                }
                            }
                        }
                    }else{
                        //沒有該課程類型
                        if(typeExperienceText.isSelected()){
                            typePriceText.setSelected(false);
                            typePriceText.setEnabled(false);
                        }else{
                            typeExperienceText.setSelected(false);
                            typeExperienceText.setEnabled(false);
                        }
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                                for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                    //enabled 课程类型
                                    resetProductType(liveProduct.productList.get(i));
                                }
                            }
                        }
                    }
                }
                // Days are then re-enabled from products of the chosen type, again only for days
                // that have at least one slot.
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                //enabled 每周上课日
                                enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                            }
                        }
                    }
                }
                break;
            // Mirror of case 4 for type and time. Days containing the chosen time in products of
            // that type are enabled. The other type is enabled only if one of its products has
            // that time. Finally, all times of the chosen type are enabled.
            case 5://选择上课时间和课程类型
                if(currenTime==null){
                    return;
                }
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                    weekGroup.mViews.get(j).setSelected(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    //课程类型true体验课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                    //enabled 每周上课日
                                    enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                                }
                            }
                        }
                    }else{
                        //沒有該類型課程
                        if(typeExperienceText.isSelected()){
                            typePriceText.setSelected(false);
                            typePriceText.setEnabled(false);
                        }else{
                            typeExperienceText.setSelected(false);
                            typeExperienceText.setEnabled(false);
                        }
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                    //enabled 课程类型
                                    resetProductType(liveProduct.productList.get(i));
                                }
                            }
                        }
                    }
                }
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                //enabled 上课时间
                                enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));

                            }
                        }
                    }
                }
                break;
            // With day and time chosen but no type, both type buttons are cleared, then re-enabled
            // for products that have that time on that day. Across all products, days containing
            // the time and times on the day are enabled.
            case 6://选择上课日和上课时间
                if(currenWeek==null || currenTime==null){
                    return;
                }
                typeExperienceText.setEnabled(false);
                typeExperienceText.setSelected(false);
                typePriceText.setEnabled(false);
                typePriceText.setSelected(false);
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                    resetProductType(liveProduct.productList.get(i));
                                }
                            }
                        }
                    }
                }
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                            if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                            }
                        }
                    }
                }
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                }
                //重置上课时间
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                //enabled 上课时间
                                enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));
                            }
                        }
                    }
                }
                break;
            // With everything chosen, the other type stays available only if one of its products
            // offers the chosen day and time. Days are then limited to the chosen type and the
            // chosen time, and times to the chosen type and the chosen day.
            case 7://上课日、上课时间和课程类型都有
                if(currenWeek==null || currenTime==null){
                    return;
                }
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type != (typeExperienceText.isSelected()?1:0)){
                        //沒有該課程類型
                        if(typeExperienceText.isSelected()){
                            typePriceText.setSelected(false);
                            typePriceText.setEnabled(false);
                        }else{
                            typeExperienceText.setSelected(false);
                            typeExperienceText.setEnabled(false);
                        }
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                                for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                    if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                        resetProductType(liveProduct.productList.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                for (int j = 0; j < weekGroup.mViews.size(); j++) {
                    weekGroup.mViews.get(j).setEnabled(false);
                }
                //重置每周上课日
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(currenTime.getTag(R.id.time_key))){
                                    //enabled 每周上课日
                                    enableWeekItem(liveProduct.productList.get(i).dayList.get(j));
                                }
                            }
                        }
                    }
                }
                for (int j = 0; j < timeGroup.mViews.size(); j++) {
                    timeGroup.mViews.get(j).setEnabled(false);
                }
                //重置上课时间
                for (int i = 0; i < liveProduct.productList.size(); i++) {
                    //判断体验课还是正式课
                    if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                        //重置每周上课日和上课时间
                        for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                            if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(currenWeek.getTag(R.id.day_key))){
                                for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                    //enabled 上课时间
                                    enableTimeItem(liveProduct.productList.get(i).dayList.get(j).timeList.get(k));
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Runs after the enabled states are set, to record the matching slot or restore the hint.
        refreshSelectionDisplay();
    }

    /**
     * Picks the hint wording by what is missing, using the period wording when hasTimeSlot is set.
     * When both day and time are chosen, it only changes the color and leaves the text to
     * refreshSelectionDisplay.
     */
    private void updateTimeHint(){
        if(!weekSelected && !timeSelected){
            courseTimeText.setTextColor(0xFF728CA3);
            if(hasTimeSlot){
                courseTimeText.setText("请选择上课时段 每天上课时间");
            }else{
                courseTimeText.setText("请选择每周/每天上课时间");
            }
        }else if(!weekSelected){
            courseTimeText.setTextColor(0xFF728CA3);
            if(hasTimeSlot){
                courseTimeText.setText("请选择上课时段");
            }else{
                courseTimeText.setText("请选择每周上课时间");
            }
        }else if(!timeSelected){
            courseTimeText.setTextColor(0xFF728CA3);
            courseTimeText.setText("请选择每天上课时间");
        }else{
            courseTimeText.setTextColor(0xFFFF845D);
        }
    }

    /**
     * On a full selection, searches products of the chosen type for a slot whose day and time keys
     * match the selected tags, then shows its class count and date text. If several slots match,
     * the last one wins. If none matches, no slot is recorded and the display keeps its earlier
     * state.
     */
    private void refreshSelectionDisplay(){
        if(hasCourseType && weekSelected && timeSelected && mCurrenWeek!=null && mCurrenTime!=null && (typeExperienceText.isSelected() || typePriceText.isSelected())){
            for (int i = 0; i < liveProduct.productList.size(); i++) {
                //判断体验课还是正式课
                if(liveProduct.productList.get(i).type == (typeExperienceText.isSelected()?1:0)){
                    //重置每周上课日和上课时间
                    for (int j = 0; j < liveProduct.productList.get(i).dayList.size(); j++) {
                        if(liveProduct.productList.get(i).dayList.get(j).dayKey.equals(mCurrenWeek.getTag(R.id.day_key))){
                            for (int k = 0; k < liveProduct.productList.get(i).dayList.get(j).timeList.size(); k++) {
                                if(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).timeKey.equals(mCurrenTime.getTag(R.id.time_key))){
                                    //全部选中后显示课程说明和上课时间 右侧箭头显示 并且变色
                                    showProductDesc(liveProduct.productList.get(i));
                                    firstNumberText.setVisibility(View.VISIBLE);
                                    firstNumberText.setText(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).totalClass);
                                    arrowsView.setVisibility(View.VISIBLE);
                                    courseTimeText.setTextColor(Color.parseColor("#FF845D"));
                                    courseTimeText.setText(liveProduct.productList.get(i).dayList.get(j).timeList.get(k).classDateTxt);
                                    // The only place the slot and course are set; the buy button
                                    // and the course-plan row depend on both.
                                    mCurrenTimeSlot = liveProduct.productList.get(i).dayList.get(j).timeList.get(k);
                                    //记录选中的课程
                                    mCurrenCourse = liveProduct.productList.get(i);
                                }
                            }
                        }
                    }
                }
            }
        }else{
            //重置为 请选择上课时段 每天上课时间
            updateTimeHint();
            // Setting the grey color after updateTimeHint overrides its highlight color. For
            // example, a day and time chosen without a type still show in the hint color.
            arrowsView.setVisibility(View.INVISIBLE);
            courseTimeText.setTextColor(Color.parseColor("#728CA3"));
            firstNumberText.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Must run before any resetProductType calls. It disables and clears both buttons first, then
     * lets each product's type enable its button again.
     */
    private void resetTypeButtons() { //重置课程类型 首先都置未enable 并且未选中
        if (liveProduct != null) {
            typeExperienceText.setEnabled(false);
            typeExperienceText.setSelected(false);
            typePriceText.setEnabled(false);
            typePriceText.setSelected(false);
            for (int i = 0; i < liveProduct.productList.size(); i++) {
                resetProductType(liveProduct.productList.get(i));
            }
        }
    }


    /**
     * 此方法应在重置对应 课程类型按钮 之后调用，否则显示不合理
     */
    private void resetProductType(ProductDetail productDetail) { //课程类型 体验课/正式课
        // Only ever enables: type 0 enables typePriceText, type 1 enables typeExperienceText, and
        // any other value changes nothing, so disabling has to happen beforehand.
        LogUtil.d(className, "switchTypeStatus  重置课程类型  product.type:" + productDetail.type);
        if (productDetail.type == 0) {
            typePriceText.setEnabled(true); //正式课可选
        } else if (productDetail.type == 1) {
            typeExperienceText.setEnabled(true); //体验课可选
        }
    }

    /**
     * Enables every week tag whose day_key equals the day's dayKey; nothing changes when no tag
     * matches. Each week tag needs a day_key tag set, as bindCourseData does, since equals is
     * called on it.
     */
    private void enableWeekItem(DayDetail dayDetail) {
        LogUtil.d(className, "switchGroupWeekItemStatus  重置周几上课");
        for (int i = 0; i < weekGroup.mViews.size(); i++) { //上课日
            TextView textChild = (TextView)weekGroup.mViews.get(i);
            if (textChild.getTag(R.id.day_key).equals(dayDetail.dayKey)) {
                weekGroup.mViews.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Same lookup for time tags by timeKey. It never disables or selects anything.
     */
    private void enableTimeItem(SlotDetail slotDetail) {
        LogUtil.d(className, "switchGroupTimeItemStatus  重置每天上课时间");
        for (int i = 0; i < timeGroup.mViews.size(); i++) { //上课时间(时间段)
            TextView textChild = (TextView)timeGroup.mViews.get(i);
            if (textChild.getTag(R.id.time_key).equals(slotDetail.timeKey)) {
                timeGroup.mViews.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Trial products (type 1) get a fixed line. Other types show joinNum in one color and the rest
     * of the text in another. For joinNum "25", the text "25位小朋友加入学堂" has 10 characters, colored
     * over 0–2 and 2–10.
     */
    public void showProductDesc(ProductDetail productDetail) {
        if (productDetail.type == 1) {
            firstDescText.setText("所有体验课每人只有一次报名机会");
        } else {
            String numberText = productDetail.joinNum+"位小朋友加入学堂";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(numberText);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fb4d28")), 0, productDetail.joinNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728ca3")), productDetail.joinNum.length(), numberText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            firstDescText.setText(spannableStringBuilder);
        }
    }

}
