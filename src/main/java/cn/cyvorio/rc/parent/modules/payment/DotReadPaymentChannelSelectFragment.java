/*
 * Shows a purchase confirmation screen for either one product or a two-item product group, lets
 * the user pick one of two payment channels and accept a purchase agreement, then opens
 * PaymentFragment. onCreateImpl loads the profile config, and onViewCreatedImpl binds the views,
 * chooses the starting channel from that config and the per-user last successful channel, and
 * fills the product fields from the fragment arguments. onClick updates the shared channel and
 * agreement state, which gotoPay reads when it builds the payment arguments. The screen finishes
 * itself when a pay-success action arrives through onFriendsDataChange.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentProtocolDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.bean.ProductDetailResponse;
import com.cyvorio.dotread.utils.ActionNames;

@Scene("dotReadPaymentChannelSelect")
public class DotReadPaymentChannelSelectFragment
        extends BaseUIFragment<WebFragmentHelper> implements View.OnClickListener{

    /**
     * The single-product views and the two-item group views (suffixes 0 and 1) live in one layout;
     * the group branch of onViewCreatedImpl hides the single block and shows the group block.
     */
    private ImageView mIvSingleProductImg, mIvProductImage0, mIvProductImage1;
    private TextView mTvSingleProductTitle,mTvSingleValidTime,mTvOriginPrice,mTvPayPrice,
            mTvGroupValidTime,mTvProductTitle0,mTvProductSubTitle0,mTvProductTitle1,
            mTvProductSubTitle1,mTvPrice;
    private LinearLayout mLlPaymentGroup,mLlPaymentSingle,mLlBottom;
    private ImageView mIvProtocolIcon,mIvAliPaymentCheckbox,mIvWxPaymentCheckbox;
    private TextView mTvProtocolTitle,mTvProtocolContent;

    /**
     * True while the agreement box is ticked; gotoPay only shows PaymentProtocolDialog and stops
     * when this is false. It is reset to true each time the view is created.
     */
    private boolean mProtocolSelect = true;
    /**
     * Holds "alipay" or "wx"; set in onViewCreatedImpl and by the channel checkboxes, and passed
     * on to PaymentFragment as payment_channel.
     */
    private String mFinalPaymentChannel;

    private ProductDetailResponse.ProductInfo mProduct;
    private ProductDetailResponse.TimeLimitProduct mProductGroup;
    /**
     * mProductNameForResult is mProductName with effectDay appended to each item, and is what
     * PaymentFragment receives as product_name; mDiscountPrice is the value chosen by getPayPrice.
     */
    private String mProductId,mProductName,mProductNameForResult,mDiscountPrice;
    private String mVipPrice,mCouponPrice;
    private boolean mIsVip,withDiscount;

    /**
     * Fetched once in onCreateImpl; its payTypes string limits which channel is preselected, and
     * onViewCreatedImpl copes with it being null.
     */
    private HomeConfig mOnlineConfigInfo;
    private ProfileService mConfigService;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mConfigService = (ProfileService) getSystemService("cn.cyvorio.rc.parent_config");
        mOnlineConfigInfo = mConfigService.getProfile();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_payment_channel_select_click_reading, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("支付确认");

        mIvSingleProductImg = (ImageView) view.findViewById(R.id.iv_single_product_img);
        mTvSingleProductTitle = (TextView) view.findViewById(R.id.tv_single_product_title);
        mTvSingleValidTime = (TextView) view.findViewById(R.id.tv_payment_single_valid_time);
        mTvOriginPrice = (TextView) view.findViewById(R.id.tv_origin_price);
        mTvPayPrice = (TextView) view.findViewById(R.id.tv_pay_price);
        mLlPaymentGroup = (LinearLayout) view.findViewById(R.id.ll_payment_group);
        mLlPaymentSingle = (LinearLayout) view.findViewById(R.id.ll_payment_single);
        mTvGroupValidTime = (TextView) view.findViewById(R.id.tv_payment_group_valid_time);
        mIvProductImage0 = (ImageView) view.findViewById(R.id.iv_product_img_0);
        mTvProductTitle0 = (TextView) view.findViewById(R.id.tv_title_0);
        mTvProductSubTitle0 = (TextView) view.findViewById(R.id.tv_sub_title_0);
        mIvProductImage1 = (ImageView) view.findViewById(R.id.iv_product_img_1);
        mTvProductTitle1 = (TextView) view.findViewById(R.id.tv_title_1);
        mTvProductSubTitle1 = (TextView) view.findViewById(R.id.tv_sub_title_1);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mLlBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        mIvProtocolIcon =  (ImageView) view.findViewById(R.id.iv_protocol_icon);
        mTvProtocolTitle = (TextView) view.findViewById(R.id.tv_protocol_title);
        mTvProtocolContent =  (TextView) view.findViewById(R.id.tv_protocol_content);
        mIvAliPaymentCheckbox =  (ImageView) view.findViewById(R.id.iv_zfb_payment_checkbox);
        mIvWxPaymentCheckbox = (ImageView) view.findViewById(R.id.iv_wx_payment_checkbox);

        // All six clickable views route to onClick, which dispatches on the view id.
        mIvAliPaymentCheckbox.setOnClickListener(this);
        mIvWxPaymentCheckbox.setOnClickListener(this);
        mIvProtocolIcon.setOnClickListener(this);
        mTvProtocolTitle.setOnClickListener(this);
        mTvProtocolContent.setOnClickListener(this);
        mLlBottom.setOnClickListener(this);

        // Consent starts ticked, with the matching checked icon, every time the view is recreated.
        mProtocolSelect = true;
        mIvProtocolIcon.setImageResource(R.drawable.checkbox_tapped);

        // Use the only channel the online config allows, otherwise prefer the last successful one
        String lastSuccessPayment = AppPrefs.getString("last_success_payment_channel"+AppUtils.getLoginUserId());
        // payTypes is matched by substring: for example "weiXin" alone forces wx, "aliPay" alone
        // forces alipay, and both or neither fall back to the stored per-user channel, where
        // anything other than "alipay", including no stored value, yields wx.
        if (mOnlineConfigInfo == null || TextUtils.isEmpty(mOnlineConfigInfo.payTypes)) {
            if ("alipay".equals(lastSuccessPayment)) {
                mFinalPaymentChannel = "alipay";
            } else {
                mFinalPaymentChannel = "wx";
            }
        } else {
            if (mOnlineConfigInfo.payTypes.contains("weiXin") && !mOnlineConfigInfo.payTypes.contains("aliPay")) {
                mFinalPaymentChannel = "wx";
            } else if (!mOnlineConfigInfo.payTypes.contains("weiXin") && mOnlineConfigInfo.payTypes.contains("aliPay")) {
                mFinalPaymentChannel = "alipay";
            } else {
                if ("alipay".equals(lastSuccessPayment)) {
                    mFinalPaymentChannel = "alipay";
                } else {
                    mFinalPaymentChannel = "wx";
                }
            }
        }
        // Paint the two channel icons to match the chosen channel; onClick repaints them the same
        // way on later taps.
        if (mFinalPaymentChannel == "alipay") {
            mIvAliPaymentCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
            mIvWxPaymentCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
        } else {
            mIvAliPaymentCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
            mIvWxPaymentCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
        }

        // The arguments carry either one ProductInfo or one TimeLimitProduct, chosen by the
        // bundle_params_is_prodcut_group flag; an absent flag reads as false and takes the
        // single-product branch, and with no arguments at all the product fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!bundle.getBoolean("bundle_params_is_prodcut_group")) {
                mProduct = (ProductDetailResponse.ProductInfo) bundle.getSerializable("bundle_params_product");
                // The single-product branch requires bundle_params_product to be present, since it
                // is dereferenced straight away.
                mProductId = mProduct.productId;
                // With title "A", subTitle "B" and effectDay "C", the displayed name is "AB" and
                // the name sent to payment is "ABC".
                mProductName = mProduct.title + mProduct.subTitle;
                mProductNameForResult = mProduct.title + mProduct.subTitle+mProduct.effectDay;
                mDiscountPrice = getPayPrice(mProduct);

                ImageHelper.getInstance()
                        .displayImage(mProduct.picUrl, new RoundCropTarget(mIvSingleProductImg, DensityUtils.dip2px(4.0F)), 0);
                mTvSingleProductTitle.setText(mProductName);
                mTvSingleValidTime.setText(mProduct.effectDay);
                // The original and pay prices are shown with the currency sign, while the
                // bottom-bar mTvPrice shows the bare pay price.
                mTvOriginPrice.setText("￥"+mProduct.originPrice);
                mTvPayPrice.setText("￥"+getPayPrice(mProduct));
                mTvPrice.setText(getPayPrice(mProduct));
            } else {
                mLlPaymentSingle.setVisibility(View.GONE);
                mLlPaymentGroup.setVisibility(View.VISIBLE);

                mProductGroup = (ProductDetailResponse.TimeLimitProduct) bundle.getSerializable("bundle_params_product_group");
                mProductId = mProductGroup.productId;
                // The group branch reads indexes 0 and 1 of titles, subTitles and picUrls, so each
                // list must hold at least two entries. With titles [A, C], subTitles [B, D] and
                // effectDay E, the display name joins AB and CD with a separator, and the result
                // name joins ABE and CDE the same way.
                mProductName = mProductGroup.titles.get(0)+mProductGroup.subTitles.get(0)+"和"+mProductGroup.titles.get(1)+mProductGroup.subTitles.get(1);
                mProductNameForResult = mProductGroup.titles.get(0)+mProductGroup.subTitles.get(0)+ mProductGroup.effectDay+"和"+
                        mProductGroup.titles.get(1)+mProductGroup.subTitles.get(1)+mProductGroup.effectDay;
                mDiscountPrice = getPayPrice(mProductGroup);

                // Both items share the group's single effectDay, which appears once here and after
                // each item in the result name.
                mTvGroupValidTime.setText(mProductGroup.effectDay);

                ImageHelper.getInstance()
                        .displayImage(mProductGroup.picUrls.get(0), new RoundCropTarget(mIvProductImage0, DensityUtils.dip2px(4.0F)), 0);
                mTvProductTitle0.setText(mProductGroup.titles.get(0));
                mTvProductSubTitle0.setText(mProductGroup.subTitles.get(0));

                ImageHelper.getInstance()
                        .displayImage(mProductGroup.picUrls.get(1), new RoundCropTarget(mIvProductImage1, DensityUtils.dip2px(4.0F)), 0);
                mTvProductTitle1.setText(mProductGroup.titles.get(1));
                mTvProductSubTitle1.setText(mProductGroup.subTitles.get(1));

                mTvOriginPrice.setText("￥"+mProductGroup.originPrice);
                mTvPayPrice.setText("￥"+getPayPrice(mProductGroup));
                mTvPrice.setText(getPayPrice(mProductGroup));

            }
        }
    }

    /**
     * Chooses the price actually charged: couponPrice when withDiscount is set, otherwise vipPrice
     * when isVip is set, otherwise originPrice; a discounted VIP product therefore pays the coupon
     * price.
     */
    private String getPayPrice(ProductDetailResponse.ProductInfo productInfo) {
        if (productInfo.withDiscount) {
            return productInfo.couponPrice;
        } else if (productInfo.isVip) {
            return productInfo.vipPrice;
        } else {
            return productInfo.originPrice;
        }
    }

    /**
     * Runs when the bottom bar is tapped. Without consent it only opens the agreement dialog, so
     * the user must tick the box and tap again to continue.
     */
    private void gotoPay() {
        if (!mProtocolSelect) {
            FrameDialog.createDialog(getActivity(), PaymentProtocolDialog.class, 35, null)
                    .show(this);
        } else {
            PackageInfo packageInfo;
            // For the alipay channel the client package must be installed; when the lookup throws,
            // a toast is shown and the method returns without opening the payment screen. The wx
            // channel skips this check.
            if (mFinalPaymentChannel == "alipay") {
                try {
                    packageInfo = getActivity().getPackageManager().
                            getPackageInfo("com.eg.android.AlipayGphone", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    packageInfo = null;
					ToastUtils.showShortToast(getActivity(), "未安装支付宝客户端");
                }
                if (packageInfo == null) {
                    return;
                }
            }

            // Copies the incoming arguments so PaymentFragment still sees the original product
            // extras, then adds the channel, product, price and fixed entry source 4, plus the
            // relative unlock and verify paths it should call.
            Bundle bundle = new Bundle(getArguments());
            bundle.putInt("payment_come_from", 4);
            bundle.putString("payment_channel", mFinalPaymentChannel);
            bundle.putString("productID", mProductId);
            bundle.putString("product_name", mProductNameForResult);
            bundle.putString("product_price", mDiscountPrice);
            bundle.putString("vip_price", mVipPrice);
            bundle.putBoolean("is_vip", mIsVip);
            bundle.putString("payment_tips", "*该项目为自愿开通使用\\n不影响练习功能免费使用~");
            bundle.putString("product_pay_url", "ss/parse-package/unlock");
            bundle.putString("product_pay_verify", "ss/parse-package/pay-verify");
            // Fragment.instantiate builds the fragment through its no-argument constructor, and
            // the arguments are set before showFragment so PaymentFragment can read them when it
            // is created.
            PaymentFragment paymentFragment = (PaymentFragment) Fragment.
                    instantiate(getActivity(), PaymentFragment.class.getName());
            paymentFragment.setArguments(bundle);
            showFragment(paymentFragment);
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before the view id is examined.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Tapping either the icon or the title toggles consent and swaps the icon; the content
        // text instead opens the purchase agreement page in a WebFragment.
        if (id == R.id.iv_protocol_icon || id == R.id.tv_protocol_title) {
            mProtocolSelect = !mProtocolSelect;
            mIvProtocolIcon.setImageResource(mProtocolSelect ? R.drawable.checkbox_tapped :
                    R.drawable.checkbox_normal);
        } else if (id == R.id.tv_protocol_content) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "会员购买协议");
            bundle.putString("weburl", ParentApi.getWebUrl("protocol/purchase_vip.html"));
            WebFragment webFragment = (WebFragment) BaseUIFragment.
                    newFragment(getActivity(), WebFragment.class);
            webFragment.setArguments(bundle);
            showFragment(webFragment);
        } else if (id == R.id.iv_zfb_payment_checkbox) {
            mIvAliPaymentCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
            mIvWxPaymentCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
            mFinalPaymentChannel = "alipay";
        } else if (id == R.id.iv_wx_payment_checkbox) {
            mIvAliPaymentCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
            mIvWxPaymentCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
            mFinalPaymentChannel = "wx";
        } else if (id == R.id.ll_bottom) {
            gotoPay();
        }
    }

    /**
     * When the broadcast's friendAction extra equals the click-reading pay-success action, this
     * screen finishes; any other action is ignored after the base class handles it.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionNames.friendAction);
        if (TextUtils.equals("com.cyvorio.rc.action_click_reading_pay_success", action)) {
            finish();
        }
    }
}
