/*
 * Shows the outcome of a payment from a JSON result passed in the arguments, and tells the rest of
 * the app about it. onCreateImpl reads the result, the entry-point code and the channel.
 * onViewCreatedImpl binds the views and calls showResult, which parses the JSON, stores its status
 * in payStatus and fills the views for success or failure. On success it saves the channel per
 * user, broadcasts the action PaymentStyleSelectFragment listens for, and pushes friend data
 * changes whose action depends on comeFrom. The title back button, the confirm button and the
 * hardware back key each broadcast payStatusAction with a success flag derived from payStatus,
 * then close the page.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.MsgCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResultFragment extends UIFragment {
	private String paymentResult;
	private int comeFrom;
	private String payChannel;
	
	private TextView titleView;
	private TextView descView;
	private TextView priceView;
	private TextView confirmButton;
	private ImageView iconView;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		// Arguments are read once here, but showResult later reads product_name and product_price
		// straight from getArguments().
		paymentResult = getArguments().getString("payment_result");
		// getInt returns 0 when payment_come_from is absent, and 0 matches none of the comeFrom
		// branches in showResult.
		comeFrom = getArguments().getInt("payment_come_from");
		payChannel = getArguments().getString("payment_channel");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getTitleBar().setTitle("");
		return View.inflate(getActivity(), R.layout.layout_payment_result, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setTitleBarListener(titleBarListener);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		iconView = (ImageView) view.findViewById(R.id.iv_payment_result_icon);
		titleView = (TextView) view.findViewById(R.id.tv_payment_result_title);
		priceView = (TextView) view.findViewById(R.id.tv_payment_result_product_price);
		descView = (TextView) view.findViewById(R.id.tv_payment_result_product_desc);
		
		confirmButton = (TextView) view.findViewById(R.id.tv_payment_result_confirm);
		
		showResult();
	}
	
	/**
	 * Set only by showResult; it stays null when the result JSON fails to parse, which onKeyDown
	 * checks before broadcasting.
	 */
	private String payStatus;
	private TitleBar.TitleBarListener titleBarListener = new TitleBar.TitleBarListener() {
		
		@Override
		public void onBackPressed(View v) {
			// Unlike onKeyDown, this path broadcasts even when payStatus is null, sending false as
			// the flag.
			Intent intent = new Intent(BroadcastActions.payStatusAction);
			intent.putExtra("payStatus", "99999".equals(payStatus));
			MsgCenter.sendLocalBroadcast(intent);

			if ("99999".equals(payStatus)) {
				finish();
			} else {
				finish();
			}
		}
		
		@Override
		public void onMenuItemClick(MenuItem item) {

		}
	};
	
	private void showResult() {
		try {
			UmengEvents.logEvent("p_success_page_load");
			JSONObject jsonObject = new JSONObject(paymentResult);
			// The raw result is logged only when the stored env mode, or the default when none is
			// stored, is 0 or 1; other modes skip logging.
			switch (AppPrefs.getIntOrDefault("debug_env_mode", ParentApi.getDefaultEnvMode())) {
			case 0:
			case 1:
				LogUtil.log("", jsonObject.toString());
				break;
			}

			// optString returns an empty string rather than null when status is missing, so a
			// parsed result always leaves payStatus non-null, and any value other than 99999 takes
			// the failure branch.
			payStatus = jsonObject.optString("status");
			//99999 为支付成功
			if ("99999".equals(payStatus)) {
                // The key is per login user; PaymentStyleSelectFragment reads the same key and
                // preselects its aliItem row when the stored value equals "alipay".
                AppPrefs.putString("last_success_payment_channel" + AppUtils.getLoginUserId(), payChannel);
				// PaymentStyleSelectFragment registers its own simple class name as an action and
				// closes itself when it receives it, so the selection page is removed once payment
				// succeeds.
				MsgCenter.sendLocalBroadcast(new Intent(PaymentStyleSelectFragment.class.getSimpleName()));
				notifyFriendsDataChange();

				iconView.setImageResource(R.drawable.payment_success_icon);
				titleView.setText("");
				descView.setText("恭喜，您已购买" + getArguments().getString("product_name"));
				priceView.setText("" + getArguments().getString("product_price"));
				confirmButton.setText("");
				if (comeFrom == 1) {
					UmengEvents.logEvent("study_aoshu_purchase_success");
				} else if (comeFrom == 2) {
					UmengEvents.logEvent("study_vip_purchase_success");
				}

				//直播支付
				if (comeFrom == 25) {
					// For comeFrom 25, the living-pay action is sent first, then the generic
					// paySuccessAction bundle further below, and finish runs afterwards on the
					// delayed Handler.
					Bundle bundle = new Bundle();
					bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_living_pay_success");
					notifyFriendsDataChange(bundle);
					//延迟200ms关闭页面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 200);
				} else if (comeFrom == 4) {
					// comeFrom 4 and 5 differ from 25 only in the action string, and the page
					// stays open until the user leaves it.
					Bundle bundle = new Bundle();
					bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_click_reading_pay_success");
					notifyFriendsDataChange(bundle);
				} else if (comeFrom == 5) {
					Bundle bundle = new Bundle();
					bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_learnpark_pay_success");
					notifyFriendsDataChange(bundle);
				}

				// Sent for every successful result regardless of comeFrom, after any
				// comeFrom-specific notification.
				Bundle b = new Bundle();
				b.putString(BroadcastActions.friendAction, BroadcastActions.paySuccessAction);
				notifyFriendsDataChange(b);
			} else {
				if (comeFrom == 1) {
					UmengEvents.logEvent("study_aoshu_purchase_fail");
				} else if (comeFrom == 2) {
					UmengEvents.logEvent("study_vip_purchase_fail");
				}
				// On failure the price is hidden and no friend notification is sent; only the
				// analytics events for comeFrom 1 and 2 still fire.
				priceView.setVisibility(View.GONE);
				iconView.setImageResource(R.drawable.payment_fail_icon);
				titleView.setText("");
				descView.setText("");
				confirmButton.setText("");
			}
			// Reached only after a successful parse, so after a JSONException the confirm button
			// has no listener and the views keep their layout defaults.
			confirmButton.setOnClickListener(confirmClickListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only on the confirm button's id, and broadcasts the same success flag as the back paths
	 * before closing.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.tv_payment_result_confirm:				
				Intent intent = new Intent(BroadcastActions.payStatusAction);
				intent.putExtra("payStatus", "99999".equals(payStatus));
				MsgCenter.sendLocalBroadcast(intent);
				
				finish();
				break;
			}
		}
	};

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
		return new Class[]{
				WebFragment.class,PaymentStyleSelectFragment.class, MainFragment.class, LivingPaymentOrderFragment.class, LivingCourseListFragment.class, LivingMyCourseListFragment.class,
				MainLearnParkUIFragment.class
		};
	}

	@Override
	public String[] getFriendIds(Bundle args) {
		return new String[]{
				"dotReadPayment",
				"dotReadPaymentChannelSelect"
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (payStatus != null) {
				Intent intent = new Intent(BroadcastActions.payStatusAction);
				intent.putExtra("payStatus", "99999".equals(payStatus));
				MsgCenter.sendLocalBroadcast(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
