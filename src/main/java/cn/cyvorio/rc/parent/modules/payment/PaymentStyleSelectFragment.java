/*
 * Lets the user review a product, accept the purchase protocol and choose a payment channel before
 * handing off to PaymentFragment. Product details and the entry point come from the arguments in
 * onCreateViewImpl. onViewCreatedImpl fills the views, builds the two channel rows, and uses the
 * online config and this user's last successful channel to decide which row starts selected and
 * whether the second row can be revealed. gotoPay reads the first selected row and opens
 * PaymentFragment with a copy of the arguments plus payment_channel. A local receiver closes the
 * page when payment completes, and back presses go through a confirmation dialog.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.payment.adapter.PaymentChannelAdapter;
import cn.cyvorio.rc.parent.modules.payment.dialog.PayBackDialog;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentProtocolDialog;
import cn.cyvorio.rc.parent.modules.payment.model.PaymentChannel;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.widgets.CustomListView;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Scene("doPay")
public class PaymentStyleSelectFragment extends UIFragment {

	private ImageView mPayProtocolIcon;
	private TextView mPayTitle;
	private TextView mPayDesc;
	private TextView mPayPrice;
	private TextView mPayProtocolTitle;
	private TextView mPayProtocolContent;
	private TextView text_pay_num;
	private View tv_confirm_buy;
	private View ll_view_more_channel;
	
	/**
	 * Starts accepted; while this is false, gotoPay refuses to proceed and shows
	 * PaymentProtocolDialog instead.
	 */
	private boolean mProtocolSelect = true;
	
	private int mFrom;
	private String productName;
	private String productPrice;
	private String productDesc;
	private HashMap<String, String> analyticsParams;
	
	private CustomListView mLvPaymentChannel;
	private PaymentChannelAdapter mPaymentChannelAdapter;
	/**
	 * Holds one row after onViewCreatedImpl and at most two after the more-channel row is tapped;
	 * the rows are the same objects as aliItem and wxItem, so setting their selected flag changes
	 * the list too.
	 */
	private List<PaymentChannel> mPaymentChannelList = new ArrayList<PaymentChannel>();
	private PaymentChannel aliItem;
	private PaymentChannel wxItem;
	
	/**
	 * When true, only one channel is offered: item clicks are not wired and the more-channel row
	 * is hidden.
	 */
	private boolean isSginlePay = false;
	
	@SystemService("cn.cyvorio.rc.parent_config")
	private ProfileService mConfigService;
	private HomeConfig mOnlineConfigInfo;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// A null profile is allowed; onViewCreatedImpl then falls back to the last successful
		// channel when choosing the starting row.
		mOnlineConfigInfo = mConfigService.getProfile();
		mFrom = getArguments().getInt("payment_come_from");
		productName = getArguments().getString("product_name");
		productPrice = getArguments().getString("product_price");
		productDesc = getArguments().getString("product_desc");
		// Unchecked cast; the value is null when the argument is absent and is passed as is to
		// StatLogger.
		analyticsParams = (HashMap<String, String>)getArguments().getSerializable("payment_analytics_params");
		return View.inflate(getActivity(), R.layout.layout_payment_style_select, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setTitle("");
		getUIFragmentHelper().getTitleBar().setTitleBarListener(titleBarListener);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PaymentStyleSelectFragment.class.getSimpleName());
		intentFilter.addAction(BroadcastActions.paySuccessAction);
		// Registered each time the view is created and unregistered in onDestroyImpl;
		// PaymentResultFragment broadcasts the simple-name action on success.
		MsgCenter.registerLocalReceiver(onBroadCastListener, intentFilter);
		
		mPayTitle = (TextView)view.findViewById(R.id.tv_payment_title);
		mPayDesc = (TextView)view.findViewById(R.id.tv_payment_desc);
		mPayPrice = (TextView) view.findViewById(R.id.tv_payment_price);
		mPayProtocolContent = (TextView) view.findViewById(R.id.tv_protocol_content);
		mPayProtocolContent.setOnClickListener(onProtocolClickListener);
		mPayProtocolContent.getPaint().setAntiAlias(true);
		mPayProtocolIcon = (ImageView) view.findViewById(R.id.iv_protocol_icon);
		mPayProtocolTitle = (TextView) view.findViewById(R.id.tv_protocol_title);

		text_pay_num = (TextView) view.findViewById(R.id.text_pay_num);
		mPayProtocolIcon.setOnClickListener(onProtocolClickListener);
		mPayProtocolTitle.setOnClickListener(onProtocolClickListener);
		mPayTitle.setText(productName);
		
		if(TextUtils.isEmpty(productDesc)||"null".equals(productDesc)){
			mPayDesc.setText("");
		}else {
			mPayDesc.setText(productDesc.replaceAll("", "\n"));
		}
		mPayPrice.setText("" + productPrice);
		text_pay_num.setText("" + productPrice);
		tv_confirm_buy = view.findViewById(R.id.tv_confirm_buy);
		tv_confirm_buy.setOnClickListener(onProtocolClickListener);
		 	
		// Row ids 0 and 1 are the values gotoPay switches on; wxItem is built selected and aliItem
		// unselected, and the branches below set selected again on whichever row is added.
		wxItem = new PaymentChannel(
				0,
				getString(R.string.pay_item_wx),
				R.drawable.payment_wx_icon, 
				true);

		aliItem = new PaymentChannel(
				1,
				getString(R.string.pay_item_ali),
				R.drawable.payment_ali_icon, 
				false);
		// PaymentResultFragment writes this key for the same user id after a success; any value
		// other than "alipay" leads to the wxItem row.
		String last_success_payment_channel = AppPrefs.getString("last_success_payment_channel"+ AppUtils.getLoginUserId());
		// When the config carries payTypes, the checks below can restrict the page to a single
		// row; otherwise the stored channel picks the row and the other row stays reachable
		// through the more-channel link.
		if(mOnlineConfigInfo!=null && !TextUtils.isEmpty(mOnlineConfigInfo.payTypes)){
			if(!mOnlineConfigInfo.payTypes.contains("") && mOnlineConfigInfo.payTypes.contains("")){
				aliItem.selected = true;
				mPaymentChannelList.add(aliItem);
				isSginlePay = true;
			}else if(mOnlineConfigInfo.payTypes.contains("") && !mOnlineConfigInfo.payTypes.contains("")){
				wxItem.selected = true;
				mPaymentChannelList.add(wxItem);
				isSginlePay = true;
			}else {
				if ("alipay".equals(last_success_payment_channel)) {
					aliItem.selected = true;
					mPaymentChannelList.add(aliItem);
				} else {
					wxItem.selected = true;
					mPaymentChannelList.add(wxItem);
				}
				isSginlePay = false;
			}
		}else {
			if ("alipay".equals(last_success_payment_channel)) {
				aliItem.selected = true;
				mPaymentChannelList.add(aliItem);
			} else {
				wxItem.selected = true;
				mPaymentChannelList.add(wxItem);
			}
			isSginlePay = false;
		}
		mLvPaymentChannel = (CustomListView) view.findViewById(R.id.lv_payment_channel);
		// Item clicks matter only when a second row can be added.
		if(!isSginlePay)
			mLvPaymentChannel.setOnItemClickListener(itemClickListener);
		mPaymentChannelAdapter = new PaymentChannelAdapter(getActivity());
		mPaymentChannelAdapter.setItems(mPaymentChannelList);
		mLvPaymentChannel.setAdapter(mPaymentChannelAdapter);
		
		ll_view_more_channel = view.findViewById(R.id.ll_view_more_channel);
		if(!isSginlePay){
			ll_view_more_channel.setVisibility(View.VISIBLE);
			ll_view_more_channel.setOnClickListener(onProtocolClickListener);
		}else {
			ll_view_more_channel.setVisibility(View.GONE);
		}
		mPayProtocolIcon.setImageResource(mProtocolSelect ? 
				R.drawable.payment_protocol_selected_icon : 
				R.drawable.payment_protocol_unselect_icon);
		StatLogger.logEvent("", analyticsParams, false);
	}

	private View.OnClickListener onProtocolClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// One listener serves the protocol icon and title, the protocol text, the buy button
			// and the more-channel row, dispatched by view id.
			switch (v.getId()) {
			case R.id.iv_protocol_icon:
			case R.id.tv_protocol_title:
				// The icon is chosen from the old flag before it flips; for example, true shows
				// the unselect icon and then becomes false.
				mPayProtocolIcon.setImageResource(mProtocolSelect ? 
					R.drawable.payment_protocol_unselect_icon : 
					R.drawable.payment_protocol_selected_icon);
				mProtocolSelect = !mProtocolSelect;
				break;
			case R.id.tv_protocol_content:
				Bundle bundle = new Bundle();
				UmengEvents.logEvent("study_termsheet_2");
				bundle.putString("title", "会员购买协议");
				bundle.putString("weburl", ParentApi.getWebUrl("protocol/purchase_vip.html"));
				WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
				webFragment.setArguments(bundle);
				showFragment(webFragment);
				break;
			case R.id.tv_confirm_buy:
				gotoPay();
				break;
			case R.id.ll_view_more_channel:
				// Adds whichever row is missing, unselected, so the current choice is kept; the
				// link hides itself first, so it cannot be tapped again.
				ll_view_more_channel.setVisibility(View.GONE);
				if(aliItem.selected){
					wxItem.selected=false;
					mPaymentChannelList.add(wxItem);
				}else {
					aliItem.selected=false;
					mPaymentChannelList.add(aliItem);
				}
				mPaymentChannelAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	private void gotoPay() {
		StatLogger.logEvent("", analyticsParams, false);
		UmengEvents.logEvent("p_pay_button_click");
		if (mProtocolSelect) {
			// The first selected row wins, and the id defaults to 0 if no row is selected.
			int channelId = 0;
			for (int i = 0; i < mPaymentChannelList.size(); i++) {
				PaymentChannel channel = mPaymentChannelList.get(i);
				if (channel.selected) {
					channelId = channel.id;
					break;
				}
			}
			String channel = "";
			switch (channelId) {
			case 0:
				channel = "";
				break;
			case 1:
				// Row 1 proceeds only when PackageManager finds the app package; otherwise a toast
				// shows and the method returns without opening PaymentFragment.
				try {
					PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
				} catch (PackageManager.NameNotFoundException e) {
					ToastUtils.showToast(getActivity(), "");
					return;
				}
				channel = "alipay";
				break;
			}
			// Copies every original argument, including the product fields and payment_come_from,
			// so PaymentFragment gets the same data plus payment_channel.
			Bundle bundle = new Bundle(getArguments());
			bundle.putString("payment_channel", channel);
			PaymentFragment paymentFragment = (PaymentFragment) PaymentFragment.newFragment(getActivity(), PaymentFragment.class);
			paymentFragment.setArguments(bundle);
			paymentFragment.setAnimationType(AnimationType.ANIM_NONE);
			showFragment(paymentFragment);
		} else {
			// Shown instead of paying while the protocol is unchecked.
			FrameDialog.createDialog(getActivity(), PaymentProtocolDialog.class, 35, null).show(PaymentStyleSelectFragment.this);
		}
	}

	private TitleBar.TitleBarListener titleBarListener = new TitleBar.TitleBarListener() {

		@Override
		public void onBackPressed(View v) {
			showBackDialog();
		}

		@Override
		public void onMenuItemClick(MenuItem item) {
		}
	};
	
	private DialogFragment.OnDialogListener dialogListener = new DialogFragment.OnDialogListener() {

		@Override
		public void onDialogClick(DialogFragment<?> dialogFragment, int buttonId) {
			dialogFragment.dismiss();
			if (buttonId != 0) {
				finish();
			}
		}
	};
	
	/**
	 * Keeps exactly one row selected: the tapped position becomes selected and every other row is
	 * cleared, so tapping position 1 of two rows leaves row 0 unselected.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			for (int i = 0; i < mPaymentChannelList.size(); i++) {
				if (i == position) {
					mPaymentChannelList.get(i).selected = true;
				} else {
					mPaymentChannelList.get(i).selected = false;
				}
			}
			mPaymentChannelAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Both the title back button and the hardware back key route here instead of closing the page
	 * directly.
	 */
	private void showBackDialog() {
		PayBackDialog payBackDialog = (PayBackDialog)newFragment(getActivity(), PayBackDialog.class);
		payBackDialog.setListener(backListener);
		payBackDialog.setAnimationType(AnimationType.ANIM_NONE);
		showFragment(payBackDialog);
	}

	/**
	 * Only a confirmed result sends a broadcast; a cancel leaves the page as it is.
	 */
	private PayBackDialog.PayBackListener backListener = new PayBackDialog.PayBackListener() {
		@Override
		public void onResult(boolean confirm) {
			if (confirm)
				MsgCenter.sendLocalBroadcast(new Intent(""));
		}
	};
	
	/**
	 * Both registered actions end in finishWithOutAnim, so either the simple-name broadcast or
	 * paySuccessAction closes the page.
	 */
	private BroadcastReceiver onBroadCastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			if (BroadcastActions.paySuccessAction.equals(intent.getAction())) {
				finishWithOutAnim();
			} else {
				finishWithOutAnim();
			}
		}
	};
	
	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		MsgCenter.unregisterLocalReceiver(onBroadCastListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onFriendsDataChange(Intent intent) {
		super.onFriendsDataChange(intent);
		callSceneResult(true, intent.getExtras());
	}

}
