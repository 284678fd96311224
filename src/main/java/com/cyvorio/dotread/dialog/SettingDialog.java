/*
 * Settings dialog that stores three preferences in AppPrefs: show hot area and show translation,
 * both booleans defaulting to true, and a repeat count of 1, 2 or 3 defaulting to 1. onCreateImpl
 * fetches the stats and log services. onViewCreatedImpl binds the views and copies the stored
 * values into their selected state. Each click writes the new value first and then updates the
 * view, so the stored preference drives what is shown. The hot-area toggle also posts
 * ShowHotAreaChangedEvent.
 */
package com.cyvorio.dotread.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPrefs;
import com.cyvorio.base.service.log.LogService;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.event.ShowHotAreaChangedEvent;
import com.cyvorio.dotread.utils.AppConstants;
import com.cyvorio.rc.commons.service.StatsReporter;

import org.greenrobot.eventbus.EventBus;

public class SettingDialog extends FrameDialog {

    /**
     * Looked up by name in onCreateImpl; only the translation switch uses it.
     */
    private StatsReporter umengService;
    private LogService logService;//服务

    private TextView introView;
    private ImageView showHotAreaView;
    private ImageView showTranslateView;
    private TextView againOneView;
    private TextView againTwoView;
    private TextView againThreeView;
    private LinearLayout closeView;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        umengService = (StatsReporter) getSystemService("service_umeng");
        logService = (LogService) getSystemService("srv_log");
    }

    @Override
    public View createContentView() {
        // Inflated with the activity that createDialog stores before it calls this method.
        return View.inflate(getActivityIn(), R.layout.layout_dotread_setting, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
        // Must run after bindViews, because it reads the views bound there.
        initSwitches();
    }

    private void initSwitches() {
        // The default of true matches the one used in the click handler, so an unset preference
        // both shows and toggles as on.
        boolean showHotArea = AppPrefs.getBooleanOrDefault("pref_show_hot_area",true);
        showHotAreaView.setSelected(showHotArea);
        boolean showTranslate = AppPrefs.getBooleanOrDefault("pref_show_translate",true);
        showTranslateView.setSelected(showTranslate);
        refreshAgainNumSelection();
    }

    private void refreshAgainNumSelection() {
        // A stored value outside 1 to 3 matches no case and leaves all three options untouched, so
        // none may appear selected when first shown.
        int againNum = AppPrefs.getIntOrDefault("pref_again_num", 1);
        switch (againNum) {
            case 1:
                againOneView.setSelected(true);
                againTwoView.setSelected(false);
                againThreeView.setSelected(false);
                break;
            case 2:
                againOneView.setSelected(false);
                againTwoView.setSelected(true);
                againThreeView.setSelected(false);
                break;
            case 3:
                againOneView.setSelected(false);
                againTwoView.setSelected(false);
                againThreeView.setSelected(true);
                break;
        }
    }

    private void bindViews(View view) {
        introView = (TextView) view.findViewById(R.id.tv_intr);
        // Html.fromHtml turns the markup in the intro string into styled text.
        introView.setText(Html.fromHtml(getString(R.string.setting_introduce)));
        showHotAreaView = (ImageView) view.findViewById(R.id.iv_show_hot_area);
        showTranslateView = (ImageView) view.findViewById(R.id.iv_show_translate);
        againOneView = (TextView) view.findViewById(R.id.tv_again_num_one);
        againTwoView = (TextView) view.findViewById(R.id.tv_again_num_two);
        againThreeView = (TextView) view.findViewById(R.id.tv_again_num_three);
        closeView = (LinearLayout) view.findViewById(R.id.ll_close);

        showHotAreaView.setOnClickListener(clickListener);
        showTranslateView.setOnClickListener(clickListener);
        againOneView.setOnClickListener(clickListener);
        againTwoView.setOnClickListener(clickListener);
        againThreeView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_show_hot_area) {
                // Reads the stored value, not the view state, then writes and shows its negation.
                // For example, a stored true becomes false and the icon is deselected.
                boolean showHotArea = AppPrefs.getBooleanOrDefault("pref_show_hot_area", true);
                AppPrefs.putBoolean("pref_show_hot_area", !showHotArea);
                showHotAreaView.setSelected(!showHotArea);
                // Posted after the preference is written, so subscribers that read it see the new
                // value.
                EventBus.getDefault().post(new ShowHotAreaChangedEvent());
            } else if (id == R.id.iv_show_translate) {
                // Both reports are sent on every toggle, before the value flips.
                umengService.reportEvent("dot_read_show_translate");
                logService.logEvent(AppConstants.recommendProductId, "", null, null);
                boolean showTranslate = AppPrefs.getBooleanOrDefault("pref_show_translate", true);
                AppPrefs.putBoolean("pref_show_translate", !showTranslate);
                showTranslateView.setSelected(!showTranslate);
            } else if (id == R.id.tv_again_num_one) {
                // Each repeat option writes its number and then refreshes all three views, so only
                // the chosen one stays selected.
                AppPrefs.putInt("pref_again_num", 1);
                refreshAgainNumSelection();
            } else if (id == R.id.tv_again_num_two) {
                AppPrefs.putInt("pref_again_num", 2);
                refreshAgainNumSelection();
            } else if (id == R.id.tv_again_num_three) {
                AppPrefs.putInt("pref_again_num", 3);
                refreshAgainNumSelection();
            } else if (id == R.id.ll_close) {
                dismiss();
            }
        }
    };
}
