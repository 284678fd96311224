/*
 * Shows a dialog with the user's study card count, a VIP-dependent set of buttons and a usage tip,
 * and reports analytics events for each load and click. The host sets the source type and product
 * id before the view is created. onCreateImpl fetches the stats reporter and router, onCreateView
 * inflates the layout and wires the clicks, and onViewCreatedImpl binds the card service and fills
 * the views. Every load and click is reported through uMengCount, which picks an event from the
 * action index and the source type, and charge and VIP clicks go to an optional host listener or
 * else navigate from the dialog itself.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.fragment.exception.UIFragmentException;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.service.RecordingStatus;
import com.cyvorio.rc.commons.service.StatsReporter;
import com.cyvorio.rc.commons.router.RouterService;
import com.cyvorio.rc.commons.studycard.StudyCardObserver;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

/**
 * 学习卡详情
 */
@Scene("studyCardDetailDialog")
public class StudyCardDetailDialog extends FrameDialog {

    /**
     * Source type that has a case in getEventBundleValue and in every event family of uMengCount;
     * the other source types are matched by the bare literals 1001 to 1006.
     */
    public static final int FROM_TYPE_GRADED = 1007;

    private TextView mVipChargeStudyCardTv;
    private TextView mChargeStudyCardTv;
    private TextView mOpenVipTv;
    private TextView mStudyCardNumTv;
    private TextView mGivenStudyCardTv;
    private View mCloseBtn;
    private LinearLayout mNotVipView;
    /**
     * Set through setFromType and 0 unless set; 0 matches no case, so with no source type the
     * dialog reports no events and getEventBundleValue returns an empty string.
     */
    private int mFromType;
    /**
     * Looked up in initData; refreshView and onDestroyImpl read counts and the card's observer
     * list from it, so refreshView must not run before initData.
     */
    private RecordingStatus mCardService;
    /**
     * Sent under the key bundel_args_productid when a charge click opens the payment screen
     * itself; it stays "1" unless setProductId replaces it.
     */
    private String mPorductId = "1";
    /**
     * Optional host callback; when set, charge and VIP clicks go to it instead of the dialog's own
     * navigation.
     */
    private StudyCardDetailDialog.OnBtnClickListener mOnBtnClickLisetener;
    /**
     * Both services are looked up by key in onCreateImpl, so every event report and router
     * navigation depends on that method having run.
     */
    private StatsReporter mStatsReporter;
    private RouterService mRouterService;

    private TextView mStudyCardUseTipTv, mStudyCardChargeTipTv;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Fetched before any view exists because refreshView already reports events during
        // onViewCreatedImpl.
        mStatsReporter = (StatsReporter) getSystemService("service_umeng");
        mRouterService = (RouterService) getSystemService("com.cyvorio.module_manager");
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; each view is found once here and kept in a field for
        // refreshView and the click handlers.
        View view = View.inflate(getActivityIn(), R.layout.study_card_detail_dialog, null);
        mStudyCardNumTv = (TextView) view.findViewById(R.id.tv_study_card_num);
        mGivenStudyCardTv = (TextView) view.findViewById(R.id.tv_given_study_card_num);
        mVipChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_vip_charge_study_card);
        mNotVipView = (LinearLayout) view.findViewById(R.id.ll_not_vip);
        mOpenVipTv = (TextView) view.findViewById(R.id.tv_open_vip);
        mChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_charge_study_card);
        mCloseBtn = view.findViewById(R.id.img_close);
        mStudyCardUseTipTv = (TextView) view.findViewById(R.id.tv_study_card_use_tip);
        // Listeners are attached before the view is returned, so they exist before any data is
        // filled in.
        initListener();
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // initData must come first because it sets mCardService, which refreshView reads without a
        // null check.
        initData();
        refreshView();
    }

    /**
     * Must be called before the view is created, because refreshView reports the load events once,
     * from onViewCreatedImpl, using the value held at that moment.
     */
    public void setFromType(int type) {
        mFromType = type;
    }

    /**
     * Read only when a charge click runs with no host listener, so it may be changed any time
     * before that click.
     */
    public void setProductId(String productId) {
        mPorductId = productId;
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each handler first passes the click to the click-tracking agent and then does
                // its own work.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        mVipChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Index 3 is the VIP layout's charge event; it is reported before the action, so
                // it is counted whether the listener or the router handles the click.
                uMengCount(3);
                if (mOnBtnClickLisetener != null) {
                    mOnBtnClickLisetener.onChargeClick();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundel_args_productid", mPorductId);
                    // With no listener, the router opens the main module's payment screen with
                    // this dialog as the origin, passing the product id.
                    mRouterService.navigate(StudyCardDetailDialog.this, "module_id_cyvorio_main", "studyCardPaymentFragment", bundle);
                }

            }
        });
        mOpenVipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Index 6 is the open-VIP click of the non-VIP layout, reported before either
                // branch runs.
                uMengCount(6);
                if (mOnBtnClickLisetener != null) {
                    mOnBtnClickLisetener.onOpenVipClick();
                } else {
                    // Opens the VIP center with no arguments.
                    mRouterService.navigate(StudyCardDetailDialog.this, "module_id_cyvorio_main", "vipCenter", null);
                }
            }
        });
        mChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Index 5 is the charge click of the non-VIP layout.
                uMengCount(5);
                if (mOnBtnClickLisetener != null) {
                    mOnBtnClickLisetener.onChargeClick();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundel_args_productid", mPorductId);
                    try {
                        // Unlike the VIP charge button, this path opens the payment fragment
                        // through the dialog's fragment helper rather than the router; a
                        // UIFragmentException is printed and the click then does nothing more.
                        getUIFragmentHelper().showFragment("studyCardPaymentFragment", bundle);
                    } catch (UIFragmentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initData() {
        // Looked up through the hosting activity, not through the dialog's own service lookup as
        // in onCreateImpl.
        mCardService = (RecordingStatus) getActivityIn().getSystemService("com.cyvorio.card");
        // Kept in a field so onDestroyImpl can remove the same instance that is added here.
        mCardInfoUpdateListener = new StudyCardObserver() {
        };
        mCardService.getCard().addObserver(mCardInfoUpdateListener);
    }

    /**
     * Set in initData and cleared in onDestroyImpl right after removal, so a second destroy call
     * does not remove it again.
     */
    protected StudyCardObserver mCardInfoUpdateListener;


    private void refreshView() {
        if (mStudyCardNumTv != null) {
            // Appending an empty string turns the int from getCurrentIndex into its decimal text,
            // e.g. 12 becomes "12".
            mStudyCardNumTv.setText(mCardService.getCurrentIndex() + "");
        }
        if (mGivenStudyCardTv != null) {
            // Puts the total count into the gift-card note, e.g. a count of 3 gives （含3张赠送卡）,
            // meaning it includes 3 gift cards.
            mGivenStudyCardTv.setText("（含" + mCardService.getTotalCount() + "张赠送卡）");
        }
        // The note is hidden for a count of zero or less and shown otherwise, e.g. 0 hides it and
        // 3 shows it.
        if (mCardService.getTotalCount() <= 0) {
            mGivenStudyCardTv.setVisibility(View.GONE);
        } else {
            mGivenStudyCardTv.setVisibility(View.VISIBLE);
        }
        // The VIP flag is stored per user: for userId 42 the key is sp_is_vip42, and a missing key
        // counts as not VIP.
        boolean isVip = AppPrefs.getSharedInstance().getBooleanOrDefault("sp_is_vip" + BaseApp.getActivityConfig().userId, false);
        // VIP users see only the VIP charge button and the short tip that cards unlock map packs
        // and self-study; other users see the non-VIP block and a longer tip adding that joining
        // VIP or charging both give cards.
        if (isVip) {
            mVipChargeStudyCardTv.setVisibility(View.VISIBLE);
            mNotVipView.setVisibility(View.GONE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能");
        } else {
            mVipChargeStudyCardTv.setVisibility(View.GONE);
            mNotVipView.setVisibility(View.VISIBLE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能开通会员或直接充值均可获得学习卡");
        }
        // Each refresh reports index 1, then 2 for VIP or 4 otherwise; e.g. a non-VIP user with
        // source type 1004 reports the amount-load event and then the non-VIP popup-load event.
        uMengCount(1);
        uMengCount(isVip ? 2 : 4);
    }

    /**
     * Passing null returns the buttons to the dialog's own navigation.
     */
    public void setListener(StudyCardDetailDialog.OnBtnClickListener lisetener) {
        mOnBtnClickLisetener = lisetener;
    }

    /**
     * Lets the host take over the two purchase actions; both charge buttons call onChargeClick.
     */
    public interface OnBtnClickListener {
        public void onChargeClick();

        public void onOpenVipClick();

    }

    /**
     * Maps the source type to a numeric code as a string, e.g. FROM_TYPE_GRADED (1007) gives "10"
     * and 1004 gives "7"; 1003 and 1006 both give "5", and any other type gives an empty string.
     */
    private String getEventBundleValue() {
        String value = "";
        switch (mFromType) {
            case 1001:
                value = 2 + "";
                break;
            case 1002:
                value = 3 + "";
                break;
            case 1003:
                value = 5 + "";
                break;
            case 1004:
                value = 7 + "";
                break;
            case 1005:
                value = 6 + "";
                break;
            case FROM_TYPE_GRADED:
                value = 10 + "";
                break;
            case 1006:
                value = 5 + "";
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Guarded because initData runs only once the view is created; if it never ran, both
        // fields are null and nothing is removed.
        if (mCardService != null && mCardInfoUpdateListener != null) {
            mCardService.getCard().removeObserver(mCardInfoUpdateListener);
            mCardInfoUpdateListener = null;
        }
    }

    /**
     * The index picks the action family (1 amount load, 2 VIP popup load, 3 VIP charge click, 4
     * non-VIP popup load, 5 non-VIP charge click, 6 non-VIP VIP click) and mFromType picks the
     * source within it; types 1001 to 1003 report only through mStatsReporter, 1004 to 1007 also
     * log a short code through StatLogger, and an index outside 1 to 6 or an unmatched type
     * reports nothing.
     */
    private void uMengCount(int index, Object... extras) {
        // This debug line is written on every call, even when no event matches.
        Logger2.log("alex.zhang", "mFromType" + mFromType + "umengIndex" + index);
        switch (index) {
            case 1:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_amount_load");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchinese_pay_card_ver_card_amount_load");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_amount_load");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_amount_load");
                        StatLogger.logEvent("cp3h", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_amount_load");
                        StatLogger.logEvent("cp3z", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_amount_load");
                        StatLogger.logEvent("cp35", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_amount_load");
                        StatLogger.logEvent("cp2t", null, false);
                        break;
                }
                break;
            // Reached from refreshView when the VIP flag is set.
            case 2:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchinese_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_popup_vip_load");
                        StatLogger.logEvent("cp3i", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_popup_vip_load");
                        StatLogger.logEvent("cp40", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_popup_vip_load");
                        StatLogger.logEvent("cp36", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_popup_vip_load");
                        // From index 2 on, FROM_TYPE_GRADED passes a new empty map to StatLogger
                        // where the other source types pass null.
                        StatLogger.logEvent("cp2u", new HashMap<>(), false);
                        break;
                }
                break;
            // Reached only from the VIP charge button handler.
            case 3:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchineseh_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_popup_vip_pay_click");
                        StatLogger.logEvent("cp3j", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_popup_vip_pay_click");
                        StatLogger.logEvent("cp41", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_popup_vip_pay_click");
                        StatLogger.logEvent("cp37", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_popup_vip_pay_click");
                        StatLogger.logEvent("cp2v", new HashMap<>(), false);
                        break;
                }
                break;
            // Reached from refreshView when the user is not VIP, always after index 1.
            case 4:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchinese_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_popup_nor_load");
                        StatLogger.logEvent("cp3k", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_popup_nor_load");
                        StatLogger.logEvent("cp42", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_popup_nor_load");
                        StatLogger.logEvent("cp38", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_popup_nor_load");
                        StatLogger.logEvent("cp2w", new HashMap<>(), false);
                        break;
                }
                break;
            // Reached from the charge button of the non-VIP view.
            case 5:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchinese_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_popup_nor_pay_click");
                        StatLogger.logEvent("cp3l", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_popup_nor_pay_click");
                        StatLogger.logEvent("cp43", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_popup_nor_pay_click");
                        StatLogger.logEvent("cp39", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_popup_nor_pay_click");
                        StatLogger.logEvent("cp2x", new HashMap<>(), false);
                        break;
                }
                break;
            // Reached from the open-VIP button of the non-VIP view.
            case 6:
                switch (mFromType) {
                    case 1001:
                        mStatsReporter.reportEvent("b_syncmath_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1002:
                        mStatsReporter.reportEvent("b_syncchinese_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1003:
                        mStatsReporter.reportEvent("b_syncenglish_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1004:
                        mStatsReporter.reportEvent("b_phrase_pay_card_ver_card_popup_nor_vip_click");
                        StatLogger.logEvent("cp3m", null, false);
                        break;
                    case 1005:
                        mStatsReporter.reportEvent("b_study_pay_card_ver_card_popup_nor_vip_click");
                        StatLogger.logEvent("cp44", null, false);
                        break;
                    case 1006:
                        mStatsReporter.reportEvent("b_head_pay_card_ver_card_popup_nor_vip_click");
                        StatLogger.logEvent("cp3a", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mStatsReporter.reportEvent("b_book_pay_card_ver_card_popup_nor_vip_click");
                        StatLogger.logEvent("cp2y", new HashMap<>(), false);
                        break;
                }
                break;
        }
    }

}
