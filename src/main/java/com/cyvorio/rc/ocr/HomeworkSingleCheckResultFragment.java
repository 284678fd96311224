/*
 * Runs the check of one photographed page from start to end: the local image is compressed off the
 * UI thread, uploaded through an upload service, registered with the server, and the server is
 * then polled until it returns a verdict. The server-call steps go through loadData with action
 * ids 0 to 3, which are run in onProcess and handled in onGet or onFail. The public state field
 * drives which views setState shows, and the back key, back button and retry label all branch on
 * it. fragmentFrom selects homework mode (1) against task mode and changes the URLs, request
 * bodies and exit behaviour. The poll handler, the upload task, the compress task and the scan
 * animation are all stopped in onDestroyImpl.
 */
package com.cyvorio.rc.ocr;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.dialog.CommonDialogs;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.ocr.dialog.NewCommonDialog;
import com.cyvorio.rc.ocr.dialog.OcrCommonDialog;
import com.cyvorio.rc.ocr.scanthing.utils.ImageLoader;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.HomeworkTask;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.ImageTaskInfo;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.cyvorio.rc.ocr.scanthing.widget.ScanCheckView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeworkSingleCheckResultFragment extends BaseUIFragment<SceneTransitionHelper> {
    /**
     * Callback fired when the page is submitted or left through the exit dialog or the submit
     * label, before the fragment finishes.
     */
    public interface ResultActionListener {
        void onResultAction();
    }

    @AttachViewStrId("id_check_result_tv")
    private TextView checkResultText;

    @AttachViewStrId("id_result_pic")
    private ScanCheckView resultPicView;

    @AttachViewStrId("id_bottom_btn_rl")
    private View bottomButtonLayout;

    @AttachViewStrId("id_bottom_progress_ll")
    private View bottomProgressLayout;

    @AttachViewStrId("id_bottom_progress_im")
    private LottieAnimationView progressAnimView;

    @AttachViewStrId("id_retry_take")
    private View retryTakeView;

    @AttachViewStrId("id_retry_tv")
    private TextView retryText;

    @AttachViewStrId("id_start_start_tv")
    private View startView;

    @AttachViewStrId("id_desc_tv")
    private TextView descText;

    @AttachViewStrId("id_check_pic_iv")
    private ImageView checkPicImage;

    @AttachViewStrId("id_bottom_rl")
    private View bottomLayout;

    @AttachViewStrId("id_checking_ani")
    private ImageView checkingAnimImage;

    private ResultActionListener actionListener;

    /**
     * Screen state: -1 before work starts, 0 compressing/uploading/checking, 1 result shown, 2
     * upload or network failure, 3 recognition failed or polling timed out.
     */
    public int state = -1;

    /**
     * Counts shown by refreshResultText; both are taken from the poll result, and wrongCount is
     * then moved by one on each user re-judgement.
     */
    private int correctCount = 0;
    private int wrongCount = 0;

    /**
     * Blocks a second result dialog from opening while one is already showing; cleared in the
     * dialog's onDismiss.
     */
    private boolean isDialogShowing = false;

    /**
     * Last poll response; its status picks the message in state 3 and its marks are drawn on the
     * result image in state 1.
     */
    private HomeworkTask checkResult;

    private UploadService uploadService;
    private UploadTask uploadTask;

    /**
     * Milliseconds since polling began, as measured on the last handler tick; onGet uses it to
     * choose the next poll delay.
     */
    private long pollElapsed = 0;

    private String homeworkId;
    /**
     * taskId and imageId are filled from the action 2 response and then used by the poll and
     * feedback requests.
     */
    private int taskId = 0;
    private int imageId = 0;
    /**
     * Remote address of the uploaded image; state 1 draws the marked image only once this is set.
     */
    private String uploadedUrl;
    private ImageTaskInfo uploadInfo;
    /**
     * Polling limit in seconds, read from preferences with a default of 20.
     */
    private int overTime;
    /**
     * 1 means homework mode (see isHomeworkMode); any other value is task mode.
     */
    private int fragmentFrom = 1;
    private CompressTask compressTask;
    /**
     * 0 makes the page wait for the user to tap start before compressing; any other value starts
     * at once.
     */
    private int sourceFrom = 1;
    /**
     * Path of the local image; CompressTask replaces it with the path of the compressed copy.
     */
    private String imagePath = "";

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Channel 1 selects one upload system service and any other value selects the alternative;
        // both are used through the same UploadService interface.
        if (1 == OcrSdkConfig.getUploadChannel()) {
            uploadService = (UploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        } else {
            uploadService = (UploadService) getActivity().getSystemService("com.cyvorio.service.upload_ufile");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        //从bundle里拿到本地图片的path
        if (getArguments() != null) {
            // Defaults of 1 apply when the arguments are present but a key is missing; if there
            // are no arguments at all, the field initialisers (also 1) stay in place.
            imagePath = getArguments().getString("image_path");
            fragmentFrom = getArguments().getInt("fragment_come_from", 1);
            sourceFrom = getArguments().getInt("source_come_from", 1);
        }

        overTime = AppPrefs.getIntOrDefault("orc_over_time", 20);

        return View.inflate(getContext(), R.layout.fragment_homework_photo_check_single_result, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result = true;
        // Mirrors the title-bar back button in onViewCreatedImpl; any back-key handling change
        // should be made in both places.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the check is running, leaving needs confirmation through showQuitDialog.
            if (state == 0) {
                showQuitDialog();
                StatLogger.logEvent("jz0078", null, false);
            } else if (state == 1) {
                if (fragmentFrom == 1) {
                    showExitDialog();
                } else {
                    finish();
                }
                if (isHomeworkMode()) {
                    StatLogger.logEvent("600022", null, false);
                }
            } else {
                if (state == 2) {
                    if (isHomeworkMode()) {
                        StatLogger.logEvent("600031", null, false);
                    }
                } else if (state == 3) {
                    if (isHomeworkMode()) {
                        StatLogger.logEvent("600028", null, false);
                    }
                }

                // Every other state, including -1 before start is tapped, closes the page straight
                // away after logging.
                finish();
            }
        } else
            result = super.onKeyDown(keyCode, keyEvent);
        return result;
    }

    /**
     * Confirmation shown when leaving a finished homework result; both buttons dismiss, notify the
     * listener and finish, so the choice only affects logging by the dialog itself.
     */
    private void showExitDialog() {
        String msg = "退出后练习也会被上传";
        OcrCommonDialog dialog =
                CommonDialogs.showMessageDialog(
                        getActivity(),
                        "提示",
                        "确定",
                        "取消",
                        msg,
                        new CommonDialogs.ButtonClickListener() {
                            @Override
                            public void onButtonClick(FrameDialog dialog, int which) {
                                if (which == 0) {
                                    if (dialog.isShown()) {
                                        dialog.dismiss();
                                    }

                                    actionListener.onResultAction();
                                    finish();
                                } else {
                                    if (dialog.isShown()) {
                                        dialog.dismiss();
                                    }
                                    actionListener.onResultAction();
                                    finish();
                                }
                            }
                        }
                );
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must run before the listeners below, because they use the annotated view fields that
        // this fills in.
        injectViews();

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (state == 0) {
                    showQuitDialog();
                    StatLogger.logEvent("jz0078", null, false);
                } else if (state == 1) {
                    if (fragmentFrom == 1) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                    if (isHomeworkMode()) {
                        StatLogger.logEvent("600022", null, false);
                    }
                } else {
                    if (state == 2) {
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600031", null, false);
                        }
                    } else if (state == 3) {
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600028", null, false);
                        }
                    }
                    finish();
                }
            }
        });

        // Tapping a marked question on the result image opens a dialog that lists the questions at
        // the tapped index.
        resultPicView.setOnPointClipListener(new ScanCheckView.PointClipListener() {
            @Override
            public void onPointClip(ArrayList<SelectionState> selectionStates, int selectIndex) {
                // The flag is set only after show() returns, so a tap arriving while the dialog is
                // already up is ignored.
                if (!isDialogShowing) {
                    StatLogger.logEvent("jz0083", null, false);
                    Bundle args = new Bundle();
                    args.putSerializable("OCR_QUESTION_POINT_LIST", selectionStates);
                    args.putInt("OCR_QUESTION_POINT_LIST_POSITION", selectIndex);
                    OcrCheckResultDialogFragment dialogFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                    dialogFragment.setArguments(args);
                    dialogFragment.setResultListener(new OcrCheckResultDialogFragment.ResultListener() {
                        // Re-judging a question: a rect that is no longer visible lowers
                        // wrongCount by one and a visible one raises it. For example, 8 right and
                        // 2 wrong, with one mark cleared, gives wrongCount 1 before the text
                        // refreshes.
                        @Override
                        public void onResultSelected(ScreenRect screenRect) {

                            if (!screenRect.visible) {
                                wrongCount--;
                            } else {
                                wrongCount++;
                            }
                            resultPicView.markQuestionWrong(screenRect);
                            refreshResultText();
                            // Action 0 reports the changed rect to the server; its outcome is only
                            // logged.
                            loadData(0, 2, screenRect);

                        }

                        @Override
                        public void onDismiss() {
                            isDialogShowing = false;
                        }
                    });

                    dialogFragment.show(HomeworkSingleCheckResultFragment.this);
                    isDialogShowing = true;
                }
            }
        });

        // One label with three roles by state: retry upload (2), retake photo (3), or submit (1,
        // homework mode only, where it reads as submit).
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragmentFrom == 1) {
                    // A retry uploads the already compressed image again rather than compressing
                    // it a second time.
                    if (state == 2) {
                        uploadImage();
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600030", null, false);
                        }
                    } else if (state == 3) {
                        finish();
                    } else {
                        // Reached in state 1, the only other state in which the label is visible
                        // in homework mode.
                        actionListener.onResultAction();
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600023", null, false);
                        }
                        finish();
                    }
                } else {
                    if (state == 2) {
                        uploadImage();
                    } else if (state == 3) {
                        finish();
                    }
                }
            }
        });


        //批改中拍照的状态
        ImageLoader.displayImage(imagePath, checkPicImage);
        // Decides whether the pipeline starts at once or waits for the start button.
        if (fragmentFrom == 1) {
            // Shows the retake/start buttons over the photo; compression only begins when start is
            // tapped.
            if (sourceFrom == 0) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                checkPicImage.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);

                retryTakeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600010", null, false);
                        }
                        finish();
                    }
                });

                startView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        compressTask = new CompressTask();
                        compressTask.execute();
                        if (isHomeworkMode()) {
                            StatLogger.logEvent("600011", null, false);
                        }
                    }
                });
            } else {
                compressTask = new CompressTask();
                compressTask.execute();
            }

        } else {
            compressTask = new CompressTask();
            compressTask.execute();
        }

    }


    /**
     * Builds the summary from the two counts: with wrongCount 0 it uses the all-right string with
     * correctCount only; otherwise it uses both counts and shows the hint line. For example, 8 and
     * 2 format as the two-count string with 8 and 2.
     */
    private void refreshResultText() {
        String text;
        if (wrongCount == 0) {
            text = String.format(getContext().getString(R.string.single_photo_check_result_all_right), correctCount);
            descText.setVisibility(View.GONE);
        } else {
            text = String.format(getContext().getString(R.string.single_photo_check_result), correctCount, wrongCount);
            descText.setVisibility(View.VISIBLE);
            // The inline image tag carries the drawable's resource id as decimal text, and the
            // ImageGetter below parses it back into an int to load the icon.
            descText.setText(Html.fromHtml("标记<img src='" + R.drawable.ocr_wrong + "'/>的题目可能有错，点击红框可查看详情", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = getResources().getDrawable(id);
                    // A top of -5 raises the icon and the extra 5 pixels of width add a gap after
                    // it, aligning it with the text.
                    drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5, drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
        }
        // The formatted string is parsed as HTML too, so the summary resources may contain markup.
        checkResultText.setText(Html.fromHtml(text));
    }

    @Override
    public void onPreAction(int actionId, int loadType) {

    }

    /**
     * Runs the network request for each action id: 0 re-judge feedback (POST), 1 poll result, 2
     * register uploaded image URL, 3 submit homework. Results go to onGet or onFail.
     */
    @Override
    public NetResult onProcess(int actionId, int loadType, Object... params) {
        NetResult ret = null;
        if (actionId == 0) {
            //改判,第0步的时候调用上报接口
            ScreenRect rect = (ScreenRect) params[0];
            // A rect of left 10, top 20, right 110, bottom 80 is sent as "[10,20,110,80]".
            String rectString = "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]";
            String url;

            // Homework mode identifies the page by homeworkId; task mode sends taskId instead.
            if (fragmentFrom == 1) {
                url = OcrApiUrls.feedbackUrl(taskId, imageId, rectString);
                try {
                    JSONObject jsonObject = OcrApiUrls.buildCommonJson();
                    jsonObject.put("homeworkId", homeworkId);
                    jsonObject.put("imgId", imageId);
                    jsonObject.put("data", rectString);
                    NetRequest<NetResult> netRequest = new NetRequest<>();

                    ret = netRequest.post(url, jsonObject.toString(), new NetResult());
                } catch (Exception e) {
                    // If building the JSON body throws, the same URL is posted with an empty body
                    // so the report is still sent.
                    ret = new NetRequest<NetResult>().post(url, "", new NetResult());
                }
            } else {
                url = OcrApiUrls.feedbackUrl(taskId, imageId, rectString);
                try {
                    JSONObject jsonObject = OcrApiUrls.buildCommonJson();
                    jsonObject.put("taskId", taskId);
                    jsonObject.put("imgId", imageId);
                    jsonObject.put("data", rectString);
                    NetRequest<NetResult> netRequest = new NetRequest<>();
                    ret = netRequest.post(url, jsonObject.toString(), new NetResult());
                } catch (Exception e) {
                    ret = new NetRequest<NetResult>().post(url, "", new NetResult());
                }
            }
        } else if (actionId == 1) {
            Logger2.log("photoCheck", "轮询获取结果");
            //轮询结果。第1步的时候调用查询结果接口
            String url;
            // The poll response is parsed into a HomeworkTask, which onGet reads for status,
            // counts and marks.
            if (fragmentFrom == 1) {
                url = OcrApiUrls.homeworkResultUrl(homeworkId, imageId);
            } else {
                url = OcrApiUrls.taskResultUrl(taskId, imageId);
            }
            NetRequest<NetResult> netRequest = new NetRequest<>();
            ret = netRequest.get(url, new HomeworkTask());
        } else if (actionId == 2) {
            //上传图片url
            Logger2.log("photoCheck", "上传图片url");
            String imageUrl = (String) params[0];
            String url ;
            if (fragmentFrom == 1) {
               // Homework mode registers through the delayed homework URL; task mode through the
               // task upload URL. Both responses are parsed into an ImageTaskInfo.
               url = OcrApiUrls.homeworkUploadUrlDelayed(imageUrl, homeworkId, 0);
            } else {
                url = OcrApiUrls.taskUploadUrl(imageUrl, 0, 1);
            }
            NetRequest<NetResult> netRequest = new NetRequest<>();
            ret = netRequest.get(url, new ImageTaskInfo());
        } else if (actionId == 3) {
            Logger2.log("photoCheck", "提交练习");
            // Submits using the stored uploadedUrl and homeworkId, not request parameters.
            String url = OcrApiUrls.homeworkUploadUrl(uploadedUrl, homeworkId);
            NetRequest<NetResult> netRequest = new NetRequest<>();
            ret = netRequest.get(url, new NetResult());
        } else {
            ret = super.onProcess(actionId, loadType, params);
        }
        return ret;
    }

    @Override
    public void onGet(int actionId, int loadType, NetResult ret, Object... params) {
        super.onGet(actionId, loadType, ret, params);
        // Each action's success path: 0 logs, 1 acts on the check status, 2 starts polling, 3
        // notifies the listener and closes.
        if (actionId == 0) {
            Logger2.log("photoCheck", "改判成功");
        } else if (actionId == 1) {
            checkResult = (HomeworkTask) ret;
            Logger2.log("photoCheck", "获得识别状态:" + checkResult.status);
            // Status 0 means still processing. The next poll goes after 1 s while the last
            // measured elapsed time is at most 5000 ms, and after 2 s beyond that. pollElapsed is
            // 0 before the first handler tick, so the first retry is always 1 s.
            if (checkResult.status == 0) {
                if (pollElapsed <= 5000) {
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (checkResult.status == 1) {
                //成功后续
                correctCount = checkResult.resultCount;
                wrongCount = checkResult.wrongCount;
                setState(1);
                Bundle bundle = new Bundle();
                bundle.putString("ocr_correct_record_refresh", "action_ocr_correct_record");
                notifyFriendsDataChange(bundle);

                HashMap<String, String> map = new HashMap<>();
                map.put("source", sourceFrom + "");

                StatLogger.logEvent("jz0081", map, false);
            } else if (checkResult.status == -1 || checkResult.status == -2
                    || checkResult.status == -3 || checkResult.status == -4
                    || checkResult.status == -5 || checkResult.status == -6
                    || checkResult.status == -7
                    || checkResult.status == -8) {
                // Statuses -1 to -8 end in the failure screen, with the status logged as the type.
                // Any other unlisted status changes nothing and schedules no further poll.
                setState(3);
                Bundle bundle = new Bundle();
                bundle.putString("ocr_correct_record_refresh", "action_ocr_correct_record");
                notifyFriendsDataChange(bundle);

                HashMap<String, String> map = new HashMap<>();
                map.put("source", sourceFrom + "");
                map.put("type", checkResult.status + "");

                StatLogger.logEvent("jz0082", map, false);

            }
        } else if (actionId == 2) {
            // Polling starts only after the server returns the image and task ids, and the timeout
            // clock starts here.
            uploadInfo = (ImageTaskInfo) ret;
            imageId = uploadInfo.imgId;
            taskId = uploadInfo.taskId;
            pollStartTime = System.currentTimeMillis();
            loadData(1, 2);
        } else if (actionId == 3) {
            actionListener.onResultAction();
            finish();
        }
    }


    @Override
    public void onFail(int actionId, int loadType, NetResult ret, Object... params) {
        super.onFail(actionId, loadType, ret, params);
        // A failed poll or URL registration goes to state 2, where the retry label restarts from
        // the upload.
        if (actionId == 0) {
            Logger2.log("photoCheck", "改判失败");
        } else if (actionId == 1) {
            Logger2.log("photoCheck", ret.getErrorDescription() + ret.getErrorCode());
            setState(2);
        } else if (actionId == 2) {
            uploadInfo = (ImageTaskInfo) ret;
            Logger2.log("photoCheck", "上传url失败," + ret.getErrorDescription() + ret.getErrorCode());
            setState(2);
        } else if (actionId == 3) {
            Logger2.log("photoCheck", "提交失败");
        }
    }

    /**
     * Sets the state field first so handlers see the new state, then shows or hides views for it.
     * The scan animation is started or stopped through post() so it runs on the UI queue after
     * these changes.
     */
    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case 0:
                //图片正在上传
                checkResultText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                checkingAnimImage.setVisibility(View.VISIBLE);
                // Posted so the heights read in startCheckingAnimation are taken after the views
                // made visible here have had a chance to be laid out.
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        startCheckingAnimation();
                    }
                });
                //底部正在改判的对话框
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // Loops a looping Lottie progress animation at half scale from the ocr assets
                // folder while the check runs.
                progressAnimView.setAnimation("ocr/paizhao.json");
                progressAnimView.setImageAssetsFolder("ocr/images/");
                progressAnimView.loop(true);
                progressAnimView.setScale(0.5f);
                progressAnimView.playAnimation();
                if (isHomeworkMode()) {
                    StatLogger.logEvent("600017", null, false);
                }
                break;
            case 1:
                checkResultText.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);

                // Only homework mode offers the submit label on the result screen; task mode hides
                // it.
                if (fragmentFrom == 1) {
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setText("确定提交");
                } else {
                    retryText.setVisibility(View.GONE);
                }

                bottomButtonLayout.setVisibility(View.GONE);
                checkPicImage.setVisibility(View.GONE);
                resultPicView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                // The marked image is drawn from the local file path, with marks from the last
                // poll result.
                if (!TextUtils.isEmpty(uploadedUrl) && checkResult != null) {
                    resultPicView.loadFileImage(imagePath, checkResult.marks);
                }
                checkingAnimImage.setVisibility(View.GONE);
                refreshResultText();
                Logger2.log("photoCheck", "显示完成");
                if (isHomeworkMode()) {
                    StatLogger.logEvent("600021", null, false);
                }
                break;
            // Upload or network failure: the photo stays visible with a server-busy message and
            // the retry label.
            case 2:
                checkResultText.setVisibility(View.VISIBLE);
                checkResultText.setText("服务器正忙...");
                descText.setVisibility(View.VISIBLE);
                descText.setText("本页上传失败，请重试");
                retryText.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.GONE);
                retryTakeView.setVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                if (isHomeworkMode()) {
                    StatLogger.logEvent("600029", null, false);
                }
                break;
            case 3:
                // Status -2 gets the server-busy message. All other failures share the
                // blurry-photo message, including a poll timeout, which arrives here with status 0
                // and falls to the default branch.
                switch (checkResult.status) {
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        checkResultText.setText("无可识别题型，可能是照片模糊、倾斜、光线过暗导致");
                        descText.setText("请重新拍照/添加");
                        break;
                    case -2:
                        checkResultText.setText("服务器正忙");
                        descText.setText("请稍后再试...");
                        break;
                    default:
                        checkResultText.setText("无可识别题型，可能是照片模糊、倾斜、光线过暗导致");
                        descText.setText("请重新拍照/添加");
                        break;
                }
                checkResultText.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.VISIBLE);
                retryText.setText("重新拍照");

                bottomButtonLayout.setVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.setVisibility(View.GONE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                if (isHomeworkMode()) {
                    StatLogger.logEvent("600027", null, false);
                }
                break;
        }
    }

    /**
     * Each message is one poll tick: it checks the elapsed time and either gives up with state 3
     * or issues another action 1 request. Messages are only queued from onGet when the status is
     * 0.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pollElapsed = System.currentTimeMillis() - pollStartTime;
            // With overTime 20, a tick at 20001 ms after pollStartTime ends polling, while one at
            // 19999 ms polls again.
            if (pollElapsed > overTime * 1000) {
                Logger2.log("photoCheck", "轮询超时");
                setState(3);
            } else {
                loadData(1, 2);
            }
        }
    };
    /**
     * 记录轮询方法是在什么时候开始使用的 用于判断是否超过轮询的时间
     */
    private long pollStartTime = 0;
    /**
     * Current scan-line animation set; replaced by each loop of startCheckingAnimation.
     */
    private AnimatorSet animatorSet;
    /**
     * Checked when a scan pass ends to decide whether to start the next pass.
     */
    private boolean isAnimating = true;

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise start a new pass.
     */
    protected void stopAnimation() {
        isAnimating = false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Uploads the current imagePath; an empty path does nothing and leaves the state unchanged.
     * Callbacks can come off the UI thread, so each one switches to it before touching views or
     * state.
     */
    private void uploadImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            uploadTask = new UploadTask(1, imagePath);
            uploadService.upload(uploadTask, new UploadListener() {
                @Override
                public void onUploadStart(UploadTask uploadTask) {
                    Logger2.log("photoCheck", "开始上传图片");
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Avoids restarting the state 0 views and animations when the compress
                            // step already set state 0.
                            if (state != 0) {
                                setState(0);
                            }
                        }
                    });
                }

                @Override
                public void onUploadProgress(final UploadTask uploadTask, double progress) {
                }

                @Override
                public void onUploadComplete(final UploadTask uploadTask, final String url) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.log("photoCheck", "上传成功,图片地址" + url);
                            // Stored before action 2 so the state 1 check on uploadedUrl passes
                            // once the result arrives.
                            uploadedUrl = url;
                            loadData(2, 2, url);
                        }
                    });
                }

                @Override
                public void onUploadError(final UploadTask uploadTask, final int errno, final String strMsg, final String content) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.log("photoCheck", "上传失败,图片地址" + imagePath);
                            setState(2);
                        }
                    });
                }

                @Override
                public void onUploadRetry(UploadTask uploadTask, int errno, String strMsg, String content) {

                }
            });
        }
    }

    /**
     * One scan pass lasts 2840 ms: a fade-in over 1000 ms, a linear 2500 ms sweep, and a 340 ms
     * fade-out that starts at 2500 ms. The end listener chains the next pass while isAnimating is
     * true.
     */
    private void startCheckingAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(checkingAnimImage, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(1000);

        // The sweep runs from just above the top to just above the bottom bar. With a 1920 px
        // screen, a 40 px image, a 150 px bar and a 120 px title bar, it goes from -40 to 1610.
        float bottomHeight = bottomLayout.getHeight();
        float origin = -checkingAnimImage.getHeight();
        float y = getResources().getDisplayMetrics().heightPixels - checkingAnimImage.getHeight() - bottomHeight - getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(checkingAnimImage, "translationY", origin, y);
        translationAnimator.setDuration(2500);
        translationAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(checkingAnimImage, "alpha", 1.0f, 0.0f);
        alphaAnimator1.setStartDelay(2500);
        alphaAnimator1.setDuration(340);

        animatorSet.playTogether(alphaAnimator, translationAnimator, alphaAnimator1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isAnimating) {
                    startCheckingAnimation();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Tears down every asynchronous source that could call back into this fragment: the upload,
     * the compression, queued poll ticks and the scan loop.
     */
    @Override
    public void onDestroyImpl() {
        if (uploadTask != null) {
            uploadService.cancel(uploadTask.getTaskId());
            uploadTask = null;
        }

        if (compressTask != null && !compressTask.isCancelled()) {
            compressTask.cancel(true);
            compressTask = null;
        }

        if (pollHandler != null) {
            // Drops queued poll ticks, so no loadData runs after teardown from a pending message.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        if (resultPicView != null) {
            resultPicView = null;
        }

        stopAnimation();

        super.onDestroyImpl();
    }


    /**
     * Confirmation while the check is still running; confirm logs and finishes, cancel only logs
     * and stays.
     */
    private void showQuitDialog() {
        String msg = "即将检查完成，确定退出吗？";
        NewCommonDialog dialog =
                CommonDialogs.showCommonDialog(
                        getActivity(),
                        "提示",
                        msg,
                        "确定",
                        "取消",
                        new CommonDialogs.ButtonClickListener() {
                            @Override
                            public void onButtonClick(FrameDialog dialog, int which) {
                                if (which == 0) {
                                    if (dialog.isShown()) {
                                        dialog.dismiss();
                                    }
                                    StatLogger.logEvent("jz0079", null, false);
                                    finish();
                                } else {
                                    if (dialog.isShown()) {
                                        dialog.dismiss();
                                    }
                                    StatLogger.logEvent("jz0080", null, false);
                                }


                            }
                        }
                );
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);


    }

    /**
     * Homework mode is fragmentFrom 1, which is also the default when no argument sets it.
     */
    private boolean isHomeworkMode() {
        return fragmentFrom == 1;
    }


    /**
     * Fills each field annotated with a view id name by resolving the name to a resource id and
     * finding it in the inflated view. It relies on getView() already returning the layout. Any
     * exception is only printed, so a failed lookup leaves the remaining fields null.
     */
    private void injectViews() {
        try {
            Field[] fields = getClass().getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (field.isAnnotationPresent(AttachViewStrId.class)) {
                        AttachViewStrId viewStrId = field.getAnnotation(AttachViewStrId.class);
                        String idValue = viewStrId.value();
                        if (!TextUtils.isEmpty(idValue)) {
                            field.setAccessible(true);
                            // getDeclaredFields covers private fields, so setAccessible is needed
                            // before assigning them.
                            field.set(this, getView().findViewById(ResourceUtils.getViewId(getContext(), idValue)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the image in the background, then starts the upload on the UI thread through
     * onPostExecute.
     */
    private class CompressTask extends AsyncTask<String, Void, String> {

        /**
         * Enters state 0 before the background work starts so the scanning screen shows during
         * compression.
         */
        @Override
        protected void onPreExecute() {
            Logger2.log("photoCheck", "压缩开始");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setState(0);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            return compressImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCompressed(result);
        }

        protected String compressImage(String... params) {
            // Target size comes from preferences, with a default of 1000 by 1000.
            int PIC_DST_WIDTH = AppPrefs.getIntOrDefault("pic_dst_width", 1000);
            int PIC_DST_HEIGHT = AppPrefs.getIntOrDefault("pic_dst_height", 1000);
            try {
                // Overwrites imagePath with the compressed file's path; if compression throws, the
                // original path is kept and uploaded.
                imagePath = ImageLoader.compressImage(imagePath, PIC_DST_WIDTH, PIC_DST_HEIGHT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagePath;
        }

        /**
         * The argument is not used; uploadImage reads the updated imagePath field instead.
         */
        protected void onCompressed(String compressedImage) {
            Logger2.log("photoCheck", "压缩结束");
            uploadImage();
        }
    }
}
