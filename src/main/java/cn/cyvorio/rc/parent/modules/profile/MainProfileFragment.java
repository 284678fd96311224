/*
 * Backs the profile tab. It shows the current user's name with a role suffix and an avatar, both
 * taken from a login service, and shows the camera entry only when the user has it enabled. Each
 * time the tab becomes visible after initialisation, task 1 fetches fresh user info. onGet then
 * notifies the login service, writes the result to the local user table and, if that update did
 * not return -1, redraws the name and avatar. Entry taps open settings, feedback, the reading
 * list, the order web page, or the camera or its first-time guide.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.model.UserInfoResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.util.ServerConfig;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.dotread.fragment.MyDotReadBookFragment;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.HomeworkCheckGuideFragment;
import com.cyvorio.rc.ocr.ShootFragment;

import java.util.ArrayList;
import java.util.List;

public class MainProfileFragment extends UIFragment implements
		View.OnClickListener {
	private ImageView userIcon;
	private TextView userName;
	private RelativeLayout orderLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout settingLayout;
	private View cameraLayout;
	/**
	 * Latest task 1 response; the UI runnable in onGet reads it after the database update.
	 */
	private UserInfoResponse profileResult;

	/**
	 * Set in onCreateViewImpl, which runs before onViewCreatedImpl calls bindUserInfo, so that
	 * first call finds it assigned.
	 */
	private LoginService accountService;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(1);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Looked up under a custom service name that the hosting activity must provide; the result
		// is cast without a check.
		accountService = (LoginService) getActivity().getSystemService(
				"cn.cyvorio.rc.parent_login");
		View view = View.inflate(getActivity(),
				R.layout.layout_main_profile, null);
		return view;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		userIcon = (ImageView) view.findViewById(R.id.profile_user_icon);
		userName = (TextView) view.findViewById(R.id.profile_user_name);
		orderLayout = (RelativeLayout) view.findViewById(R.id.profile_order);
		feedbackLayout = (RelativeLayout) view
				.findViewById(R.id.profile_feedback);
		settingLayout = (RelativeLayout) view
				.findViewById(R.id.profile_setting);
		View mReadingLayout = view.findViewById(R.id.layout_reading);
		cameraLayout = view.findViewById(R.id.layout_camera);

		mReadingLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		bindUserInfo();
	}

	private void bindUserInfo() {
		UserItem item = accountService.getUser();
		// With no stored user, the name, avatar and camera entry keep their layout defaults.
		if (item != null) {
			// The display name is the parent name directly followed by the role name, so "A" and
			// "B" give "AB".
			String userNameStr = ParentUtil.getParentName(getContext(), item) + ParentUtil.getRoleName(item.role);
			userName.setText(userNameStr);
			// The avatar is drawn through a circular target using the colour and dip width given,
			// with the round default avatar as placeholder.
			ImageHelper.getInstance().displayImage(item.headPhoto,
					new CircleImageViewTarget(userIcon, Integer.valueOf(-2117005), DensityUtils.dip2px(3.0F)),
					R.drawable.icon_default_avatar_round);
			// The per-user scanEnabled flag decides whether the camera entry is shown or removed
			// from the layout.
			if (item.scanEnabled){
				cameraLayout.setVisibility(View.VISIBLE);
			}else {
				cameraLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPreAction(int taskId, int action) {
	}

	@Override
	public NetResult onProcess(int taskId, int action, Object... params) {
		NetResult netResult = null;
		// Only task 1 sends a request; any other task id returns null.
		if (taskId == 1) {
			List<RequestParam> userInfoParam = new ArrayList<RequestParam>();
			userInfoParam
					.add(new RequestParam("token", App.getActivityConfig().token));
			NetRequest<UserInfoResponse> user = new NetRequest<UserInfoResponse>();
			netResult = user.request(ParentApi.getUserInfoUrl(),
					userInfoParam, new UserInfoResponse());
		}
		return netResult;
	}

	@Override
	public void onGet(int taskId, int action, NetResult paramT,
			Object... params) {
		super.onGet(taskId, action, paramT, params);
		if (taskId == 1) {
			// The cast holds because task 1 in onProcess always requests a UserInfoResponse.
			profileResult = (UserInfoResponse) paramT;
			// Listeners are notified before the local row is rewritten.
			if (accountService != null){
				accountService.notifyUserInfoChanged();
			}
			UserDao userDao = DatabaseManager.getInstance().getDao(UserDao.class);
			// Rewrites the row whose USER_ID matches the fetched user; the screen is redrawn only
			// when this does not return -1.
			long result = userDao.update(profileResult.userInfo, "USER_ID = ?",
					new String[] { profileResult.userInfo.userId });
			if (result != -1) {
				// The view updates are posted so they run on the UI thread, whichever thread onGet
				// is called on.
				ThreadUtils.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						String userNameStr = ParentUtil.getParentName(getContext(), profileResult.userInfo) + ParentUtil.getRoleName(profileResult.userInfo.role);
						userName.setText(userNameStr);
						ImageHelper.getInstance().displayImage(profileResult.userInfo.headPhoto,
								new CircleImageViewTarget(userIcon, Integer.valueOf(-2117005), DensityUtils.dip2px(3.0F)),
								R.drawable.icon_default_headphoto);
					}
				});
			}
		}
	}

	@Override
	public void setVisibleToUser(boolean isVisibleToUser) {
		super.setVisibleToUser(isVisibleToUser);
		// Loading waits for initialisation, and every later switch back to this tab refetches task
		// 1, the only id onProcess and onGet handle.
		if (isInited() && isVisibleToUser) {
			loadData(1, 2);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.profile_user_icon:
			UmengEvents.logEvent("me_head_click");
			// Tapping the avatar opens the same settings page as the settings row; only the logged
			// events differ.
			showFragment((SettingsUIFragment) newFragment(getActivity(),
					SettingsUIFragment.class));
			StatLogger.logEvent("jz0046", null, false);
			break;
		case R.id.layout_reading:
			showFragment((MyDotReadBookFragment) newFragment(getActivity(),
					MyDotReadBookFragment.class));
			AppPrefs.putString("payment_channel_log", "2.7.0");
			break;
		case R.id.layout_camera:
			UmengEvents.logEvent("homework_scan");
			// The first camera tap shows the guide with its cover, video and length from
			// preferences. Later taps go straight to the shoot page with source 0.
			if (PreferenceStore.getBoolean("is_photo_guide_showed", false)) {
				Bundle b = new Bundle();
				b.putInt("fragment_come_from", 0);
				showFragment(ShootFragment.class, b);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("guide_cover", PreferenceStore.getString("guide_cover"));
				bundle.putString("guide_video", PreferenceStore.getString("guide_video"));
				bundle.putInt("guide_video_length", PreferenceStore.getInt("guide_video_length"));
				showFragment(HomeworkCheckGuideFragment.class, bundle);
				
				// Set as soon as the guide is opened, so the guide appears only once even if the
				// user leaves it early.
				PreferenceStore.putBoolean("is_photo_guide_showed", true);
			}
			StatLogger.logEvent("jz0027", null, false);
			
			break;
		case R.id.profile_order:
			Bundle bundle = new Bundle();
			String url = ServerConfig.getOrderListUrl();
			// The order list opens as a web page, with its address passed under "weburl".
			bundle.putString("weburl", url);
			getUIFragmentHelper().openWebPage(bundle);
			break;
		case R.id.profile_feedback:
			UmengEvents.logEvent("me_feedback");
			FeedbackFragment fragment = (FeedbackFragment) newFragment(getActivity(),
					FeedbackFragment.class);
			showFragment(fragment);
			break;
		case R.id.profile_setting:
			UmengEvents.logEvent("me_setting");
			showFragment((SettingsUIFragment) newFragment(getActivity(),
					SettingsUIFragment.class));
			StatLogger.logEvent("jz0050", null, false);
			break;
		}

	}

	@Override
	public void onFriendsDataChange(Intent data) {
		// Redraws from the login service's stored user without a network call.
		bindUserInfo();
	}
}
