/*
 * Shows an about page with the app version and three tappable rows, all handled by one shared
 * click listener that switches on the view id. The phone row asks for confirmation before opening
 * the dialer. The two agreement rows each put a web address into an "/openBrowser" route and
 * navigate to it through PageRouter. The layout is inflated, labelled and wired in
 * onCreateViewImpl.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutFragment extends UIFragment{
	private TextView versionText;

	private View phoneView;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()){
				case R.id.about_phone:
					final String phone = getString(R.string.about_phone);
					// The same number string is used in the prompt and in the tel: URI, so the
					// number shown is the number dialled.
					DialogHelper.showStyledMessageDialog(getActivity(), null, "通话", "取消", "拨打" +phone,
							new DialogHelper.DialogResultListener() {
								@Override
								public void onDialogResult(FrameDialog frameDialog, int result) {
									// Only result 0 starts the dialer; any other result just
									// closes the dialog.
									if (result == 0){
										try {
											// ACTION_DIAL opens the dialer with the number filled
											// in and does not place the call itself, so no call
											// permission is involved.
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
											startActivity(intent);
										}catch (Exception e) {
										}
									}
									// Runs for every result, so the dialog closes whether or not
									// dialing started.
									frameDialog.finish();
								}
							}).show(AboutFragment.this);
					break;
				case R.id.about_service_protocol:{
					Map<String, String> params = new HashMap<String, String>();
					// The target web address goes as the "url" parameter of the internal route
					// rather than being opened directly.
					params.put("url", ParentApi.getServiceProtocolUrl());
					String url = PageRouter.buildUrl("/openBrowser", params);
					PageRouter.getInstance().navigate(url, AboutFragment.this);
				}
					break;
				case R.id.about_privacy_protocol:{
					Map<String, String> params = new HashMap<String, String>();
					params.put("url", ParentApi.getPrivacyProtocolUrl());
					String url = PageRouter.buildUrl("/openBrowser", params);
					PageRouter.getInstance().navigate(url, AboutFragment.this);
				}
					break;
			}
		}
	};

	@Override
	public void onCreateImpl(Bundle paramBundle) {
		super.onCreateImpl(paramBundle);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle paramBundle) {
		getTitleBar().setTitle("关于");
		View fragmentView = View.inflate(getActivity(), R.layout.layout_about,
				null);
		
		versionText = (TextView) fragmentView.findViewById(R.id.about_version);
		// The version name gets a "V" prefix, so "3.1.0" shows as "V3.1.0".
		versionText.setText("V" + VersionUtils.getVersionName(getActivity()));
		phoneView = fragmentView.findViewById(R.id.about_phone);
		phoneView.setOnClickListener(clickListener);

		
		fragmentView.findViewById(R.id.about_panel)
				.setOnClickListener(clickListener);
		fragmentView.findViewById(R.id.about_service_protocol).setOnClickListener(clickListener);
		fragmentView.findViewById(R.id.about_privacy_protocol).setOnClickListener(clickListener);
		return fragmentView;
	}

}
