/*
 * Links a student account using the student's registered phone and password. Typing a valid phone
 * starts action 1, a server phone check, whose result sets phoneAvailable. updateSubmitState
 * enables submit only while that flag is true and the password is valid. Submit starts action 2,
 * which posts type 0 with mobile and password; on success the user is saved to UserDao, given to
 * the login service, and action 3 fetches user info. Action 3, on success or on a failure with a
 * non-null result, shows success, tells the four getFriendsTags pages to refresh and opens
 * SelectRoleUIFragment, with arguments choosing a result request or finishing.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.BooleanCallback;
import cn.cyvorio.rc.parent.modules.analysis.MainAnalysisFragment;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.children.perform.ChildPerformFragment;
import cn.cyvorio.rc.parent.modules.children.study.ChildStudyFragment;
import cn.cyvorio.rc.parent.modules.dynamics.main.MainDynamicsFragment;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import cn.cyvorio.rc.parent.widgets.ResizeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;

/**
 * 关联帐号
 */
public class CorrelateAccountFragment extends MyBaseUIFragment implements View.OnClickListener {
	private ClearableEditText phoneEdit;
	private ClearableEditText pwdEdit;
	private View submitButton;
	/**
	 * Written only around action 1: true after the server accepts the phone, false after a failed
	 * check or when the text stops being a valid phone. updateSubmitState reads it to gate submit.
	 */
	private boolean phoneAvailable;
	private ResizeLayout resizeLayout;
	/**
	 * When null, close notifies a BooleanCallback activity and the final step finishes this page;
	 * when set, the final step opens role selection for result 100.
	 */
	private Bundle arguments;

	@Override
	protected void initData(Bundle paramBundle) {
		setSlideable(true);
		arguments = getArguments();
		// Logs a page-entry statistic once per initData call.
		StatLogger.logEvent("jz0003", null, false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_correlate_account;
	}
	
	@Override
	protected void initViews() {
		findView(R.id.tv_correlate_close).setOnClickListener(this);
		phoneEdit = (ClearableEditText) findView(R.id.edt_correlate_phoneNum);
		phoneEdit.setHint("请输入学生的注册手机号");
		phoneEdit.setMaxLength(11);
		phoneEdit.setLeftIcon(R.drawable.regist_icon_phone);
		phoneEdit.setInputType(195);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit that leaves a valid phone starts a new server check, and
				// phoneAvailable keeps its previous value until that check answers.
				if (ParentUtil.isValidPhone(s.toString())) {
					loadData(1, 2);
				}else {
					// An invalid phone disables submit right away, without a server call.
					phoneAvailable = false;
					updateSubmitState();
					return;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pwdEdit = (ClearableEditText) findView(R.id.edt_correlate_pwd);
		pwdEdit.setHint("请输入学生的密码");
		pwdEdit.setLeftIcon(R.drawable.regist_icon_password);
		pwdEdit.setIsShowEye(true);
		// The password accepts only ASCII letters and digits, up to 20 characters.
		pwdEdit.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
		pwdEdit.setInputType(129);
		pwdEdit.setMaxLength(20);
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		submitButton = findView(R.id.tv_correlate_submit);
		submitButton.setOnClickListener(this);
		
		resizeLayout = (ResizeLayout) findView(R.id.resize_layout);
		// Touching the outer layout hides the soft keyboard, and returning true consumes the
		// touch.
		resizeLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				DensityUtils.hideSoftInput(getActivity());
				return true;
			}
		});
		
	}

	@Override
	protected void onPostInit() {
		
	}

	@Override
	protected void onPostLoad() {
	}

	@Override
	protected void onPostResume() {
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.tv_correlate_close:
			
			// Without arguments, an activity that implements BooleanCallback is told
			// onToggle(false) before finishing; with arguments the page only finishes.
			if (arguments == null) {
				if (getActivity() instanceof BooleanCallback) {
					((BooleanCallback) getActivity()).onToggle(false);
				}
				finish();
			}else {
				finish();
			}
			break;
		case R.id.tv_correlate_submit:
			UmengEvents.logEvent("me_connect_submit");
			// Submit can only be clicked once updateSubmitState has enabled it.
			loadData(2, 2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Enables submit only when the phone check passed and ParentUtil.isValidPassword accepts the
	 * password, and returns the same answer. For example, a checked phone with an invalid password
	 * gives false and leaves the button disabled.
	 */
	private boolean updateSubmitState() {
		String psd = pwdEdit.getText();
		
		boolean isAvailable = true;
		if(!phoneAvailable){
			submitButton.setEnabled(false);
			isAvailable = false;
		}else if (!ParentUtil.isValidPassword(psd)) {
			submitButton.setEnabled(false);
			isAvailable = false;
		} else {
			submitButton.setEnabled(true);
		}
		
		return isAvailable;
	}

	@Override
	public void onPreAction(int paramInt1, int paramInt2) {
		super.onPreAction(paramInt1, paramInt2);
		// The keyboard is hidden before every action, including the phone check started while
		// typing.
		DensityUtils.hideSoftInput(getActivity());
	}
	
	@Override
	public NetResult onProcess(int paramInt1, int paramInt2, Object... paramVarArgs) {
		NetResult result = null;
		if (paramInt1 == 1) {
			// The number is read from the field at send time, so later typing before the request
			// runs changes what is checked.
			String url = ParentApi.getCheckMobileUrl(phoneEdit.getText());
			result = new NetRequest<>().get(url, new NetResult());
		}else if (paramInt1 == 2) {
			String url = ParentApi.getCorrelateAccountUrl();
			ArrayList<RequestParam> list = ParentApi.buildCommonParams();
			list.add(new RequestParam("type", "0"));
			list.add(new RequestParam("mobile", phoneEdit.getText()));
			list.add(new RequestParam("password", pwdEdit.getText()));
			// Unlike the boot page, this request is sent with post and includes the credentials.
			result = new NetRequest<>().post(url, list, new DetailResponse());
		}else if(paramInt1 == 3) {
			String url = ParentApi.getUserInfoUrl(AppPrefs.getString("prefs_push_userId"));
			result = new NetRequest<>().get(url, new NetResult());
		}else {
			// Any other action id falls back to the base class.
			result = super.onProcess(paramInt1, paramInt2, paramVarArgs);
		}
		return result;
	}

	@Override
	public void onGet(int paramInt1, int paramInt2, NetResult paramNetResult, Object... paramVarArgs) {
		super.onGet(paramInt1, paramInt2, paramNetResult, paramVarArgs);
		if (paramInt1 == 1) {
			ToastUtils.showToast(getActivity(), "手机号码可用");
			phoneAvailable = true;
			// Recomputed so that a password already entered can enable submit as soon as the phone
			// passes.
			updateSubmitState();
		}else if (paramInt1 == 2) {
			DetailResponse detailResponse = (DetailResponse) paramNetResult;
			DatabaseManager.getInstance().getTable(UserDao.class).save(detailResponse.detail);
			
			LoginService localLoginService = (LoginService) getActivity()
					.getSystemService("cn.cyvorio.rc.parent_login");
			localLoginService.setUser(detailResponse.detail);
			// Action 3 starts only after the user has been saved and set on the login service.
			loadData(3, 1);
		}else if (paramInt1 == 3) {
			ToastUtils.showToast(getActivity(), "关联成功");
			notifyFriendsRefresh();
			BaseUIFragment localBaseUIFragment = BaseUIFragment.newFragment(getActivity(), SelectRoleUIFragment.class);
			localBaseUIFragment.setArguments(arguments);
			localBaseUIFragment.setAnimationType(AnimationType.ANIM_NONE);
			if (arguments != null) {
				showFragmentForResult(localBaseUIFragment, 100);
			}else {
		    	this.showFragment(localBaseUIFragment);
		    	finish();
			}
		}
	}

	@Override
	public void onFail(int paramInt1, int paramInt2, NetResult paramNetResult, Object... paramVarArgs) {
		// super.onFail is not called here, unlike in onGet; showContent runs for every failed
		// action.
		showContent();
		// With a null result nothing else happens, so a failed action 3 then does not navigate.
		if (null != paramNetResult) {
			String rawResult = paramNetResult.getRawResult();
			
			switch (paramInt1) {
			case 1:
				phoneAvailable = false;
				updateSubmitState();
				
				// Only "20019" gets a dialog on a failed phone check; other codes just leave
				// submit disabled.
				if (rawResult != null){
					if ("20019".equals(rawResult)) {
						UmengEvents.logEvent("me_connect_account_unfind");
						showErrorDialog("帐号不存在,请重新填写");
					}
				}
				break;
			case 2:
				// "20019", "50004" and "20001" each log an analytics event and show a dismiss-only
				// dialog. "10002" and any other code show a toast instead.
				if (rawResult != null) {
					if ("20019".equals(rawResult)) {
						UmengEvents.logEvent("me_connect_account_unfind");
						showErrorDialog("帐号不存在,请重新填写");
					}else if ("50004".equals(rawResult)) {
						UmengEvents.logEvent("me_connect_connected");
						showErrorDialog("帐号已关联,请重新填写");
					}else if ("20001".equals(rawResult)) {
						UmengEvents.logEvent("me_connect_account_wrong");
						showErrorDialog("账号或密码错误,请重新填写");
					}else if ("10002".equals(rawResult)) {
						ToastUtils.showToast(getActivity(), "帐号已被关联过");
					} else {
						ToastUtils.showToast(getActivity(), "绑定失败");
					}
				}
				break;
			case 3:
				// A failed info fetch after a successful link is handled the same as success in
				// onGet.
				ToastUtils.showToast(getActivity(), "关联成功");
				notifyFriendsRefresh();
				BaseUIFragment localBaseUIFragment = BaseUIFragment.newFragment(getActivity(), SelectRoleUIFragment.class);
				localBaseUIFragment.setArguments(arguments);
				localBaseUIFragment.setAnimationType(AnimationType.ANIM_NONE);
				if (arguments != null) {
					showFragmentForResult(localBaseUIFragment, 100);
				}else {
					this.showFragment(localBaseUIFragment);
					finish();
				}
				break;
			}
		}
	}

	private void notifyFriendsRefresh() {
		Bundle bundle = new Bundle();
		bundle.putString("friend_action", "refresh_attach");

		notifyFriendsDataChange(bundle);
	}

	/**
	 * 接收数据变更通知的页面
	 */
	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle paramBundle) {
		// These four page classes receive the refresh_attach notification sent by
		// notifyFriendsRefresh.
		return new Class[] { ChildStudyFragment.class, ChildPerformFragment.class, MainDynamicsFragment.class, MainAnalysisFragment.class };
	}

	private void showErrorDialog(String tip) {
		// A one-button confirm dialog with an empty title and an empty second button label;
		// tapping dismisses it, and it is shown on this fragment.
		DialogHelper.showConfirmDialog(getActivity(), "", tip, "确定", "", new DialogFragment.OnDialogClickListener() {
			
			@Override
			public void onDialogClick(DialogFragment<?> fragment, int id) {
				fragment.dismiss();
			}
		}).show(this);
	}
}
