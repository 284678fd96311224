/*
 * Debug screen for switching the app's online mode between the values 0, 1 and 2, each tied to one
 * radio button. Each check writes the mode straight to AppPreferences, and the mode read on create
 * is kept so finish can broadcast "action_online_mode_change" once if it changed.
 */
package cn.cyvorio.rc.parent.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.AppPreferences;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.MsgCenter;

public class DebugFragment extends UIFragment {
	
	@AttachViewId(R.id.rg_debug_online_mode)
	private RadioGroup onlineModeGroup;
    
    /**
     * Mode at creation, compared in finish to decide whether to notify listeners.
     */
    private int initialOnlineMode;

    @Override
    public void onCreateImpl(Bundle savedInstance) {
		super.onCreateImpl(savedInstance);
		setTitleStyle(0);
        setSlideable(true);
        initialOnlineMode = AppPreferences.getOnlineMode();
	}
    
	@Override
	public View onCreateViewImpl(Bundle savedInstance) {
		getTitleBar().setTitle("");
		return View.inflate(getActivity(), R.layout.layout_debug, null);
	}

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstance) {
        super.onViewCreatedImpl(view, savedInstance);
		getTitleBar().setOnClickListener(null);
		// The listener is attached before the initial check below, so restoring the saved
		// selection writes the same mode back.
		onlineModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				switch (checkedId) {
				case R.id.rb_debug_online_mode_debug:
					AppPreferences.setOnlineMode(0);
					break;
				case R.id.rb_debug_online_mode_preview:
					AppPreferences.setOnlineMode(1);
					break;
				case R.id.rb_debug_online_mode_online:
					AppPreferences.setOnlineMode(2);
					break;
				default:
					break;
				}
			}
		});
		
		// Modes outside 0 to 2 leave every button unchecked.
		switch (AppPreferences.getOnlineMode()) {
		case 0:
			onlineModeGroup.check(R.id.rb_debug_online_mode_debug);
			break;
		case 1:
			onlineModeGroup.check(R.id.rb_debug_online_mode_preview);
			break;
		case 2:
			onlineModeGroup.check(R.id.rb_debug_online_mode_online);
			break;
		default:
			break;
		}
    }

    @Override
    public void finish() {
        // Skipped when already finishing, so a repeated finish sends no second broadcast;
        // switching away and back to the starting mode sends none.
        if (!isFinishing()) {
            if (initialOnlineMode != AppPreferences.getOnlineMode()) {
                MsgCenter.sendLocalBroadcast(new Intent("action_online_mode_change"));
            }
        }
        super.finish();
    }
}
