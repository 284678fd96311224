/*
 * Shows one recognized question region: a background task crops the region out of the cached scan
 * bitmap, while the view shows the recognized text and an optional error block. The user can mark
 * the result as corrected through a confirmation dialog. The owner passes in the page position and
 * a shared ResultPageCallback through bindCallback, which needs to run before the first layout
 * pass because the layout listener calls setChecked on it. That listener measures the content and
 * reports whether it is taller than the collapsed height. The callback's scrollToTop and
 * scrollToBottom then switch between the expand mask and the collapse button. Close and correction
 * events go out through ResultActionListener.
 */
package com.cyvorio.rc.ocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.PageConfig;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.dialog.CommonDialogs;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.ocr.dialog.NewCommonDialog;
import com.cyvorio.rc.ocr.ResultPageCallback.ScrollSide;
import com.cyvorio.rc.ocr.scanthing.cache.ScanCacheManager;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;

public class OcrQuestionSingleResultFragment extends BaseUIFragment<SceneTransitionHelper> implements ResultPageCallback {

    private int contentHeight = 0;//原文高度
    private int maxCollapsedHeight = 0;//原文折叠时的最大高度
    /**
     * Read from the fragment arguments; its mark supplies both the crop region and the displayed
     * texts, and its checked flag records whether the result was already changed.
     */
    private SelectionState questionPointBean;
    /**
     * Owned by this fragment; the background task recycles it before making a new crop.
     */
    private Bitmap bitmap;
    private ImageView ivRecognizedPic;
    private QuestionTextView qtvResult;
    private TextView tvChangeResult;
    private TextView tvResultHasChange;
    private TextView tvErrorReasonTitle;
    private QuestionTextView tvErrorReason;
    private TextView tvErrorName;
    private TextView tvHasMore;
    private RelativeLayout layoutMask;
    private ResultActionListener resultActionListener;
    private ResultPageCallback actionCallback;
    private ImageView ivClose;
    private LinearLayout contentLayout;
    private TextView tvTakeUp;
    private ScrollView svOcrRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private LinearLayout llErrorLayout;
    /**
     * Index of this page, passed back to actionCallback.setChecked so the callback knows which
     * page exceeded the collapsed height.
     */
    private int position;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The arguments bundle must hold this key, because the bean is dereferenced in
        // onViewCreatedImpl without a null check.
        questionPointBean = (SelectionState) getArguments().getSerializable("OCR_QUESTION_POINT_BEAN");
        if (getActivity() != null) {
            // Rounded dp-to-pixel conversion; at density 3.0, 229 dp gives (int)(687 + 0.5) = 687
            // px.
            maxCollapsedHeight = dpToPx(getActivity(), 229);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_question_single_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Recomputed here in case the activity was not yet available in onCreateImpl.
        if (maxCollapsedHeight == 0 && getActivity() != null) {
            maxCollapsedHeight = dpToPx(getActivity(), 229);
        }
        svOcrRoot = view.findViewById(R.id.sv_ocr_root);
        ivClose = view.findViewById(R.id.iv_close);
        ivRecognizedPic = view.findViewById(R.id.iv_recognized_pic);
        qtvResult = view.findViewById(R.id.qtv_result);
        tvChangeResult = view.findViewById(R.id.tv_change_result);
        tvResultHasChange = view.findViewById(R.id.tv_result_has_change);
        tvErrorReasonTitle = view.findViewById(R.id.tv_error_reason_title);
        tvErrorReason = view.findViewById(R.id.tv_error_reason);
        tvErrorName = view.findViewById(R.id.tv_error_name);
        tvHasMore = view.findViewById(R.id.tv_has_more);
        layoutMask = view.findViewById(R.id.layout_mask);
        contentLayout = view.findViewById(R.id.id_content);
        tvTakeUp = view.findViewById(R.id.tv_take_up);
        llErrorLayout = view.findViewById(R.id.ll_error_layout);

        // Runs asynchronously and may finish after the rest of this method; a null mark fails
        // inside the task's try block, which leads to the failure toast.
        loadScreenshot(questionPointBean.mark);
        if (questionPointBean.mark != null && questionPointBean.mark.name != null) {

            // The text size is 20 dp converted to pixels, and the settings take effect only on
            // commit().
            PageConfig pageConfig = qtvResult.getPageConfig(questionPointBean.mark.name)
                    .setTextSize(DensityUtils.dip2px(20))
                    .setTextColor(0xFF333333);
            pageConfig.setProperty(400, "0.64f");
            pageConfig.commit();
            // The button state is set only when a name exists; otherwise the layout's default
            // visibility remains.
            setResultChanged(questionPointBean.checked);
        }
        // mark may be null here, as the check above allows, so it is checked before reading
        // mark.imageUrl.
        if (questionPointBean.mark != null && !TextUtils.isEmpty(questionPointBean.mark.imageUrl)) {
            llErrorLayout.setVisibility(View.VISIBLE);
            // The mark's imageUrl string is displayed wrapped in brackets, so "abc" shows as
            // "[abc]".
            String str = "[" + questionPointBean.mark.imageUrl + "]";
            tvErrorName.setText(str);
            // The audioUrl string is rendered as the error reason text, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(questionPointBean.mark.audioUrl)) {
                tvErrorReason.getPageConfig(questionPointBean.mark.audioUrl)
                        .setTextSize(DensityUtils.dip2px(17))
                        .setTextColor(0xFF333333)
                        .commit();
            }
        } else {//没有错误信息时隐藏整个块
            llErrorLayout.setVisibility(View.GONE);
        }

        // Returning true consumes every touch, so the user cannot scroll this ScrollView directly;
        // expanding and collapsing go through the callback methods instead.
        svOcrRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                StatLogger.logEvent("jz0089", null, false);
                if (resultActionListener != null) {
                    resultActionListener.onClose();
                }
            }
        });
        tvChangeResult.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                StatLogger.logEvent("jz0086", null, false);
                showChangeDialog();
            }
        });

        // Runs on each global layout until contentLayout has a nonzero height, then removes itself
        // so the report and mask decision happen once.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取控件高度
                contentHeight = contentLayout.getHeight();
                if (contentHeight > 0) {
                    // Tells the shared callback whether this page's content exceeds the collapsed
                    // height.
                    actionCallback.setChecked(position, contentHeight > maxCollapsedHeight);
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    // With content 900 px tall and a 687 px limit, the mask appears; at 600 px it
                    // stays hidden.
                    if (contentHeight > maxCollapsedHeight && layoutMask != null) {//原文大于折叠高度才显示蒙层
                        layoutMask.setVisibility(View.VISIBLE);
                    } else {
                        layoutMask.setVisibility(View.GONE);
                    }
                    // Without a known scroll side, the page keeps the mask state chosen above.
                    if (actionCallback == null || actionCallback.getScrollSide() == null) {
                        return;
                    }
                    // If the container is already at the top, the page starts expanded, with the
                    // mask hidden and the collapse button shown.
                    if (actionCallback.getScrollSide() == ScrollSide.TOP) {
                        layoutMask.setVisibility(View.GONE);
                        tvTakeUp.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        layoutMask.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                StatLogger.logEvent("jz0084", null, false);
                //设置下拉显示
                if (actionCallback != null) {
                    // Expansion is delegated to the bound callback rather than done locally.
                    actionCallback.scrollToTop();
                }
            }
        });
        tvTakeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                StatLogger.logEvent("jz0085", null, false);
                //设置上推折叠
                if (actionCallback != null) {
                    actionCallback.scrollToBottom();
                }
            }
        });
    }

    /**
     * 使用asyncTask得到切图
     *
     * @param point 切图截取的点位
     */
    private void loadScreenshot(ScreenRect point) {
        // doInBackground runs on a worker thread and writes the bitmap field; onPostExecute runs
        // on the main thread with the returned value.
        AsyncTask mTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // The previous crop is released before being replaced, so only one cropped
                    // bitmap is held at a time.
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                    bitmap = null;
                    // A scale of 1.0 leaves the crop at its source size; the matrix is still
                    // passed to createBitmap along with filtering enabled.
                    final Matrix matrix = new Matrix();
                    final float resizeRatio = 1.0f;
                    matrix.postScale(resizeRatio, resizeRatio);
                    Bitmap cacheBitmap = ScanCacheManager.getInstance().getCachedBitmap();
                    // With no cached bitmap the field stays null.
                    if (cacheBitmap != null) {
                        // The crop's left, top, width and height come from the rect's scaled
                        // methods, given the cached bitmap's width or height. An out-of-range
                        // region makes createBitmap throw, which the catch turns into a null
                        // result.
                        bitmap = Bitmap.createBitmap(cacheBitmap, point.scaledLeft(cacheBitmap.getWidth()),
                                point.scaledTop(cacheBitmap.getHeight()), point.scaledWidth(cacheBitmap.getWidth()), point.scaledHeight(cacheBitmap.getHeight()), matrix, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null result shows a failure toast, but only while the fragment is still
                // attached to an activity.
                if (o != null) {
                    ivRecognizedPic.setImageBitmap((Bitmap) o);
                } else if (getActivity() != null) {
                    ToastUtils.showShortToast(getActivity(), "截取屏幕失败");
                }
            }
        };
        mTask.execute();
    }

    /**
     * 判定是否改判
     */
    private void showChangeDialog() {
        NewCommonDialog dialog = CommonDialogs.showCommonDialog(getActivity(), "确认要改判为正确?", "改判后不能再次修改", "确定", "取消", new CommonDialogs.ButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // Button index 0 is the confirm button; any other index only logs the cancel
                // event.
                if (which == 0) {
                    StatLogger.logEvent("jz0087", null, false);
                    // This flips mark.visible, and checked is only ever set to true in this class,
                    // so once confirmed the change button stays hidden.
                    questionPointBean.mark.visible = !questionPointBean.mark.visible;
                    questionPointBean.checked = true;
                    setResultChanged(questionPointBean.checked);
                    if (resultActionListener != null) {
                        // The listener receives the same mark object that was just modified.
                        resultActionListener.onResultChanged(questionPointBean.mark);
                    }
                } else {
                    StatLogger.logEvent("jz0088", null, false);
                }
                dialog.dismiss();
            }
        });
        // Shows the dialog only if it is not already on screen, so repeated taps do not stack
        // dialogs.
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    /**
     * 结果有改变
     */
    private void setResultChanged(boolean isChanged) {
        // Exactly one of the two views is visible: the change button before a correction, the
        // changed label after.
        if (isChanged) {
            tvChangeResult.setVisibility(View.GONE);
            tvResultHasChange.setVisibility(View.VISIBLE);
        } else {
            tvChangeResult.setVisibility(View.VISIBLE);
            tvResultHasChange.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToTop() {//允许下拉展开
        // This can be called through the shared callback while the fragment is detached, so view
        // changes happen only while it is added.
        if (isAdded()) {
            layoutMask.setVisibility(View.GONE);
            tvTakeUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollToBottom() {//不允许下拉展开
        if (isAdded()) {
            // Same rule as the layout listener; before measurement contentHeight is 0, so the mask
            // stays hidden.
            if (contentHeight > maxCollapsedHeight && layoutMask != null) {
                layoutMask.setVisibility(View.VISIBLE);
            } else {
                layoutMask.setVisibility(View.GONE);
            }
            tvTakeUp.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented only so this fragment can receive scroll commands; per-page reports are ignored
     * here.
     */
    @Override
    public void setChecked(int position, boolean exceedsMaxHeight) {

    }

    @Override
    public ScrollSide getScrollSide() {
        // Returns no scroll side, so anything relying on a side gets null from this fragment.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key event as handled.
        return true;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 10 dp at density 2.75 gives
     * (int)(27.5 + 0.5) = 28.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //关闭/改判回调
    public void setResultListener(ResultActionListener listener) {
        // May remain null; each call through it is null-checked.
        resultActionListener = listener;
    }

    public interface ResultActionListener {
        void onClose();

        /**
         * Receives the mark after its visible flag has been flipped by the correction.
         */
        void onResultChanged(ScreenRect point);
    }

    //设置callback
    public void bindCallback(int position, ResultPageCallback callback) {
        // Both values are stored for the layout listener and the mask and collapse clicks, which
        // use them later.
        actionCallback = callback;
        this.position = position;
    }

}
