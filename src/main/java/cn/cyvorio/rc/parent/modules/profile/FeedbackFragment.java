/*
 * Collects free-text feedback and posts it with the logged-in user id. A text watcher turns the
 * title-bar submit item on only while the box holds text, and keeps a count of characters left out
 * of 500. Tapping submit hides the keyboard, calls loadDefaultData(2) and logs the message length.
 * onProcess builds and sends the request from the current text. onGet shows a thank-you dialog
 * that closes the page, and onFail returns to the content and shows a toast.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackFragment extends UIFragment {
	private TextView remainText;
	/**
	 * Holds the EditText found in onViewCreatedImpl; the TextView type is enough because only
	 * getText and the text watcher are used.
	 */
	private TextView messageEdit;
	private TextView submitView;

	@Override
	public void onCreateImpl(Bundle paramBundle) {
		super.onCreateImpl(paramBundle);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle paramBundle) {
		getTitleBar().setTitle("意见反馈");
		getUIFragmentHelper().getTitleBar().setMenu("提交", null);
		View fragmentView = View.inflate(getActivity(), R.layout.layout_feedback,
				null);
		
		return fragmentView;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		
		// The submit item starts grey and with no listener, so an empty message cannot be sent.
		submitView = getUIFragmentHelper().getTitleBar().getMenuView();
		submitView.setTextColor(getResources().getColor(R.color.color_b3b8b3));
		submitView.setOnClickListener(null);

		remainText = (TextView) view.findViewById(R.id.feedback_remain_text);
		messageEdit = (EditText) view.findViewById(R.id.feedback_message_edt);
		messageEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Attaching submitListener enables the submit item and passing null disables it
				// again, so submit only works while the box is non-empty.
				if(!TextUtils.isEmpty(messageEdit.getText().toString())){
					submitView.setTextColor(getResources().getColor(R.color.color_27b8f4));
					submitView.setOnClickListener(submitListener);
				}else{
					submitView.setTextColor(getResources().getColor(R.color.color_b3b8b3));
					submitView.setOnClickListener(null);
				}
				// The counter shows 500 minus the current length; 120 characters shows "380".
				int count2 = 500 - s.toString().length();
				remainText.setText(count2 + "");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Logged once each time the view is created.
		StatLogger.logEvent("jz0047", null, false);
	}

	@Override
	public NetResult onProcess(int taskId, int action, Object... params) {
		String url = ParentApi.getFeedbackUrl();
		List<RequestParam> requestParams = new ArrayList<RequestParam>();
		// The logged-in user id goes under the "token" key.
		requestParams.add(new RequestParam("token", AppUtils.getLoginUserId()));
		requestParams.add(new RequestParam("message", messageEdit.getText().toString()));
		
		NetResult result = new NetResult();
		// The instance passed in is replaced by whatever the request returns.
		result = new NetRequest<NetResult>().request(url, requestParams, result);
		return result;
	}

	@Override
	public void onGet(int taskId, int action, NetResult paramT,
			Object... params) {
		super.onGet(taskId, action, paramT, params);
		
		// OK dismisses the dialog and then finishes the page, returning the user to the previous
		// screen.
		DialogHelper.showMessageDialog(getActivity(), "提示", "已收录您的宝贵意见，谢谢您的反馈！", new DialogFragment.OnDialogClickListener() {
			
			@Override
			public void onDialogClick(DialogFragment<?> dialogFragment,int which) {
				dialogFragment.dismiss();
				finish();
			}
		}).show(FeedbackFragment.this);
	}

	@Override
	public void onFail(int taskId, int action, NetResult paramT,
			Object... params) {
		super.onFail(taskId, action, paramT, params);
		// Returns the page to its content view, so the typed message is still there for another
		// try.
		showContent();
		Toast toast = Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	/**
	 * Created with the fragment, so the field already holds a listener before the text watcher
	 * first assigns it.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			UmengEvents.logEvent("me_feedback_submit");
			UIUtils.hideInputMethod(getActivity());
			loadDefaultData(2);	
		
			HashMap<String, String> map = new HashMap<String, String>();
			// The word count is the character length, so a 30-character message logs "30".
			if(messageEdit.getText() != null){
				map.put("wordcount", String.valueOf(messageEdit.getText().length()));
			}
			StatLogger.logEvent("jz0048", map, false);
		}
	};
}
