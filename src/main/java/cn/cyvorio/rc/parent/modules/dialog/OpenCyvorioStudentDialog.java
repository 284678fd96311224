/*
 * Prompts the user to open or install the app with package name com.cyvorio.rc.student. The
 * check_homework flag in the arguments picks one of two title texts. The open button's label
 * depends on whether that package is installed. A click either launches the app or opens the help
 * page, then dismisses.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OpenCyvorioStudentDialog extends FrameDialog implements View.OnClickListener {

    /**
     * Read from check_homework. It defaults to false when the key or the arguments are missing,
     * and it only chooses the title text.
     */
    private boolean checkHomework;

    public View closeButton;
    public TextView openButton;
    public String homeworkId;
    public TextView titleText;

    @Override
    public View createDialogView(Bundle bundle) {
        if (bundle != null) {
            homeworkId = bundle.getString("homeworkId");
            checkHomework = bundle.getBoolean("check_homework", false);
        }
        return View.inflate(getActivityIn(), R.layout.dialog_open_cyvorio, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        closeButton = view.findViewById(R.id.dialog_open_cyvorio_close);
        openButton = (TextView) view.findViewById(R.id.dialog_open_cyvorio_open);
        titleText = (TextView) view.findViewById(R.id.text_title);
        if (checkHomework) {
            titleText.setText("请使用最新版学习乐园学生\n查看练习");
        } else {
            titleText.setText("请使用最新版学习乐园学生\n完成练习");
        }
        // Installation is checked here for the label and again on click, so the action follows the
        // install state at the moment of the tap.
        if (AppUtils.hasInstalledPackage(getContext(), "com.cyvorio.rc.student")) {
            openButton.setText("打开学习乐园学生");
        } else {
            openButton.setText("下载学习乐园学生");
        }

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks from other views fall through the switch with no effect; both handled buttons end
        // by dismissing the dialog.
        switch (v.getId()) {
            case R.id.dialog_open_cyvorio_close:
                dismiss();
                break;
            case R.id.dialog_open_cyvorio_open:
                if (AppUtils.hasInstalledPackage(getContext(), "com.cyvorio.rc.student")) {
                    AppUtils.launchApp(getContext(), "com.cyvorio.rc.student");
                } else {
                    AppUtils.openHelpPage(getContext());
                }
                dismiss();
                break;
        }
    }

}
