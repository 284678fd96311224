/*
 * Shows a tip dialog whose content is inflated from a layout with one done view that closes it;
 * the click is reported to VdsAgent and then the dialog dismisses itself.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AnalysisTipsDialog extends FrameDialog {

    @Override
    public View createView(Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the whole dialog content.
        View view = View.inflate(getActivityIn(), R.layout.dialog_analysis_tips,null);
        view.findViewById(R.id.tv_analysis_tips_done).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        return view;
    }
}
