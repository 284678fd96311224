/*
 * Shows a page bitmap scaled to fit this view's available area, lays one marker view per
 * ScreenRect over it, and lets the user zoom and pan the page. Loading decodes the image from a
 * URL or a file on a background thread, then on the main thread clears old children, shrinks this
 * view to the fitted image size and places the markers by scaling each rect to that size. Tapping
 * a visible marker collects all visible rects into a selection list, stores the bitmap in
 * ScanCacheManager and passes the list and tapped index to the PointClipListener. Touches feed a
 * GestureDetectorCompat and a ScaleGestureDetector, which set pivot, scale and translation on this
 * view through ViewHelper. The pan limits live in shared offset fields: double-tap and pinch grow
 * them, and resetView clears them.
 */
package com.cyvorio.rc.ocr.scanthing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.OcrSdkConfig;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.scanthing.cache.ScanCacheManager;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.cyvorio.rc.ocr.scanthing.widget.photoView.NewCheckView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.nineoldandroids.view.ViewHelper;

public class ScanCheckView extends RelativeLayout {
    /**
     * Scale the content returns to; both constructors set it to 1, and onFling and onScaleEnd
     * treat any scale at or below it as zoomed out.
     */
    private float minScale;
    /**
     * Captured the first time layoutQuestions runs, and only while still zero or less. After that
     * layoutQuestions shrinks this view's own layout params to the fitted image, so a later
     * getWidth() or getHeight() would report the shrunk size instead of the available area.
     */
    private float viewWidth;
    private float viewHeight;
    /**
     * Always this view itself, so pinch and pan transform the whole layout with its marker
     * children and the markers stay over their spots on the image.
     */
    private View contentView;
    private List<ScreenRect> questions;
    /** 已标记的题Mask */
    private HashMap<ScreenRect, View> questionViews = new HashMap<ScreenRect, View>();

    private ScreenClipListener clipListener;
    private PointClipListener pointClipListener;
    private Bitmap bitmap;
    /**
     * Focus of the pinch in progress, set in onScaleBegin and reset to zero in onScaleEnd; onScale
     * grows the pan limits around it.
     */
    private float pivotX = 0;
    private float pivotY = 0;
    /**
     * Pan limits in pixels: maxOffset is the largest positive translation allowed and minOffset
     * the size of the largest negative one, both zero after resetView.
     */
    private float maxOffsetX = 0;
    private float minOffsetX = 0;
    private float maxOffsetY = 0;
    private float minOffsetY = 0;
    /**
     * Size in pixels of the image once fitted to the view's aspect ratio; marker sizes and margins
     * are scaled from it.
     */
    private float contentWidth = 0;
    private float contentHeight = 0;
    /**
     * True from onScaleBegin to onScaleEnd; while set, the touch listener stops the parent from
     * intercepting and onScroll pans without limits.
     */
    private boolean scaling = false;
    private boolean zoomedIn = false;// 首次缩放为放大
    /**
     * Set only by clampHorizontal when a one-finger pan is pinned at a horizontal limit; the touch
     * listener then lets the parent take a further drag in that direction.
     */
    private boolean atLeftEdge;
    private boolean atRightEdge;
    private boolean scaleEnabled = true;
    private float lastScale = 1.0f;
    /**
     * When true, markers get no click handler and double-tap, pinch and pan all do nothing.
     */
    private boolean avoidClick = false;
    private boolean useCheckView = false;
    private boolean recycleBitmap = true;
    private boolean hasOcrGuide = false;// 是否有可点击的题，用于决定是否显示引导图
    /**
     * Position of the tapped rect within the list of visible rects; as a field it keeps its
     * previous value when no visible rect matches the tap.
     */
    private int selectedIndex;
    private RelativeLayout guideLayer;

    public ScanCheckView(Context context) {
        super(context);
        this.minScale = 1;
        init();
    }

    public ScanCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.minScale = 1;
        init();
    }

    /**
     * 设置是否要在合适时机回收bitmap
     *
     * @param canRecycleBitmap 是否回收
     */
    public void setRecycledBitmeaped(boolean canRecycleBitmap) {
        // Pass false when the loaded bitmap must stay usable after this view is detached;
        // otherwise onDetachedFromWindow recycles it.
        this.recycleBitmap = canRecycleBitmap;
    }

    public void setAvoidClick(boolean
        avoidClick) {
        this.avoidClick = avoidClick;
    }

    private void init() {
        contentView = this;
        scaleDetector = new ScaleGestureDetector(
                contentView.getContext(), scaleListener);
        gestureDetector = new GestureDetectorCompat(
                contentView.getContext(), gestureListener);
        // gestureListener does not implement the double-tap interface, so without this call
        // onDoubleTap is never invoked.
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        // Created once and reused for every load; showImage's removeAllViews detaches it before
        // layoutQuestions may add it again.
        guideLayer = new RelativeLayout(contentView.getContext());
        setOnTouchListener(touchListener);
    }

    public void loadCachedImage(String url, List<ScreenRect> questions) {
        loadCachedImage(url, questions, true);
    }

    /**
     * useCheckView true builds clickable NewCheckView markers, false builds plain ImageView
     * markers with no click handling.
     */
    public void loadCachedImage(String url, List<ScreenRect> questions, boolean useCheckView) {
        this.useCheckView = useCheckView;
        loadImageAsync(questions, url, null);
        // Assigned after the task starts; this is enough because onPostExecute and marker clicks
        // run later on the main thread, after this method returns.
        this.questions = questions;
    }

    public void loadFileImage(String filePath, List<ScreenRect> questions) {
        loadFileImage(filePath, questions, true);
    }

    public void loadFileImage(String filePath, List<ScreenRect> questions, boolean useCheckView) {
        this.useCheckView = useCheckView;
        loadImageAsync(questions, null, filePath);
        this.questions = questions;
    }

    public void markQuestionWrong(ScreenRect rect) {
        // Lookup uses the rects from the last load as keys; a rect with no view there is ignored.
        View questionView = questionViews.get(rect);
        if (questionView != null) {
            // Only check views can show the wrong state. When the image was loaded with
            // useCheckView false, the stored view is an ImageView and is left as it is.
            if (questionView instanceof NewCheckView) {
                NewCheckView checkView = (NewCheckView) questionView;
                checkView.setCheckState(rect.visible, R.drawable.scaching_question_wrong, rect.right >= 0.96);
            }
        }
    }

    private void loadImageAsync(final List<ScreenRect> questions, final String imageUrl, final String filePath) {
        // Decoding runs off the main thread; only showImage, which changes views, runs on it.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeImage(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showImage(bitmap);
            }

            protected Bitmap decodeImage(Void... params) {
                Bitmap bmp = null;
                // A non-empty URL takes priority; otherwise filePath is decoded, and a null bitmap
                // from either path reaches showImage as a failure.
                if (TextUtils.isEmpty(imageUrl)) {
                    bmp = BitmapFactory.decodeFile(filePath);
                } else {
                    bmp = ImageHelper.getInstance().loadBitmap(imageUrl);
                }
                return bmp;
            }

            protected void showImage(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Old markers, the guide layer and the map are cleared before the null check, so
                // old markers are removed even when decoding failed.
                removeAllViews();
                questionViews.clear();
                if (bitmap != null) {
                    layoutQuestions(bitmap, questions);
                } else {
                    ToastUtils.showShortToast(contentView.getContext(), "图片加载失败");
                }
            }
        }.execute();
    }

    private void layoutQuestions(Bitmap bitmap, List<ScreenRect> questions) {
        this.bitmap = bitmap;
        if (viewWidth <= 0) {
            viewWidth = getWidth();
        }
        if (viewHeight <= 0) {
            viewHeight = getHeight();
        }
        // Without a view height or a bitmap height no ratio can be formed; sizing is skipped and
        // contentWidth and contentHeight keep their previous values, zero on the first load.
        if (viewHeight == 0 || bitmap.getHeight() == 0) {
        } else {
            float parentRatio = 0, drawableRatio = 0;
            if (getHeight() == 0 || bitmap.getHeight() == 0) {
            } else {
                parentRatio = (viewWidth * 1.0f / viewHeight);
                drawableRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            }

            // A wider area than the image keeps the full height, otherwise the full width. For a
            // 1080x1920 area (ratio 0.5625) and a 2000x1000 bitmap (ratio 2) the else branch gives
            // contentWidth 1080 and contentHeight 0.5625 * 1920 / 2 = 540.
            if (parentRatio > drawableRatio) {
                // Works out to drawableRatio * viewHeight: a 1080x1000 area and a 1000x2000 bitmap
                // give 0.5 * 1000 = 500 wide by 1000 high.
                contentWidth = drawableRatio * viewWidth / parentRatio;
                contentHeight = viewHeight;
            } else {
                contentWidth = viewWidth;
                contentHeight = parentRatio * viewHeight / drawableRatio;
            }

            // Resizing this view to the content keeps the background bitmap at its own aspect
            // ratio and makes child margins line up with the image's top-left corner.
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = (int) contentWidth;
            lp.height = (int) contentHeight;
            contentView.setLayoutParams(lp);
        }
        contentView.setBackgroundDrawable(new BitmapDrawable((bitmap)));

        // With no rects only the image is shown, and the guide is skipped.
        if (questions == null || questions.size() == 0) {
            return;
        }
        if (useCheckView) {
            for (final ScreenRect rect : questions) {
                NewCheckView questionView = new NewCheckView(contentView.getContext());
                questionView.setCheckState(rect.visible,
                        R.drawable.scaching_question_wrong,
                        rect.right >= 0.96);
                // Only visible rects get a click handler and count toward the guide; hidden ones
                // still get a view and a map entry.
                if (!avoidClick && rect.visible) {
                    hasOcrGuide = true;
                    questionView.setOnQuestionClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The rect is read back from the view's tag and rechecked, so a rect
                            // whose visible flag is cleared after layout opens nothing.
                            ScreenRect rect = (ScreenRect) view.getTag();
                            if (!rect.visible) {
                                return;
                            }
                            openPointClip(rect);
                        }
                    }, rect);
                }
                // Rects whose right value is at least 0.96 take their width from
                // scaledInvertedLeft; all others use scaledWidth plus 14 dp. Both branches place
                // the view at the rect's scaled left and top within the content.
                if (rect.right >= 0.96) {
                    LayoutParams lp = new LayoutParams(rect.scaledInvertedLeft(
                            contentWidth), rect.scaledHeight(contentHeight));
                    lp.leftMargin = rect.scaledLeft(contentWidth);
                    lp.topMargin = rect.scaledTop(contentHeight);
                    addView(questionView, lp);
                } else {
                    LayoutParams lp = new LayoutParams(rect.scaledWidth(contentWidth) + DensityUtils.dip2px(14.0f),
                            rect.scaledHeight(contentHeight));
                    lp.leftMargin = rect.scaledLeft(contentWidth);
                    lp.topMargin = rect.scaledTop(contentHeight);
                    addView(questionView, lp);
                }
                questionViews.put(rect, questionView);
            }
        } else {
            for (ScreenRect rect : questions) {
                ImageView questionView = new ImageView(contentView.getContext());
                // These markers get a fixed background image, keep their rect as the tag and have
                // no click handler, so they never set hasOcrGuide.
                questionView.setImageResource(R.drawable.bg_scanthing_question_background);
                questionView.setTag(rect);
                LayoutParams lp = new LayoutParams(rect.scaledWidth(contentWidth),
                        rect.scaledHeight(contentHeight));
                lp.leftMargin = rect.scaledLeft(contentWidth);
                lp.topMargin = rect.scaledTop(contentHeight);
                addView(questionView, lp);
                questionViews.put(rect, questionView);
            }
        }
        // The guide appears only while this per-user preference, true by default, is still set and
        // at least one clickable marker exists.
        boolean showGuide = AppPrefs.getBooleanOrDefault("show_ocr_guide" + OcrSdkConfig.getUserId(), true);
        if (showGuide && hasOcrGuide) {
            ViewGroup.LayoutParams props = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Sized to the content rather than the parent so it covers just the image; a tap
            // anywhere on it removes the guide.
            props.width = (int) contentWidth;
            props.height = (int) contentHeight;
            guideLayer.setLayoutParams(props);
            guideLayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayer.removeAllViews();
                    guideLayer.setVisibility(GONE);
                }
            });
            ScreenRect firstMarked = findFirstMarked(questions);
            if (firstMarked != null) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Centres the guide on the first visible rect, then shifts it 25 dp left and 30 dp
                // up. For a rect scaled to left 100, width 200, top 300 and height 60, with dip2px
                // giving 25 and 30, the margins are 100 - 25 + 100 = 175 and 300 + 30 - 30 = 300.
                lp.leftMargin = firstMarked.scaledLeft(contentWidth)
                        - DensityUtils.dip2px(25.0f) + firstMarked.scaledWidth(contentWidth) / 2;
                lp.topMargin = firstMarked.scaledTop(contentHeight)
                        + firstMarked.scaledHeight(contentHeight) / 2 - DensityUtils.dip2px(30.0f);
                guideLayer.addView(new OcrGuideView(contentView.getContext()), lp);
                addView(guideLayer);
                // The flag is written false only after the guide has been added.
                AppPrefs.putBoolean("show_ocr_guide" + BaseApp.getActivityConfig().userId, false);
            }
        }
    }

    /**
     * Returns the first rect in list order with visible set, or null when there is none.
     */
    private ScreenRect findFirstMarked(List<ScreenRect> questions) {
        for (int i = 0; i < questions.size(); i++) {
            ScreenRect rect = questions.get(i);
            if (rect.visible) {
                return rect;
            }
        }
        return null;
    }

    private void openPointClip(ScreenRect rect) {
        if (pointClipListener != null) {
            ArrayList<SelectionState> selections = new ArrayList<SelectionState>();
            // Builds one unchecked SelectionState per visible rect in list order, so indices count
            // visible rects only. With A visible, B hidden, C visible and a tap on C, the list is
            // [A, C] and selectedIndex is 1.
            int size = questions.size();
            for (int i = 0; i < size; i++) {
                ScreenRect r = questions.get(i);
                if (r.visible) {
                    // The tapped rect is matched by its left value compared as text and by its
                    // name ignoring case, not by object identity.
                    if (String.valueOf(rect.left).equalsIgnoreCase(String.valueOf(r.left)) && rect.name.equalsIgnoreCase(r.name)) {
                        selectedIndex = selections.size();
                    }
                    SelectionState state = new SelectionState();
                    state.mark = r;
                    state.checked = false;
                    selections.add(state);
                }
            }
            if (selections != null && selections.size() > 0 && pointClipListener != null) {
                // The bitmap is in ScanCacheManager before onPointClip runs.
                ScanCacheManager.getInstance().setBitmap(bitmap);
                pointClipListener.onPointClip(selections, selectedIndex);
            }
        }
    }

    public void setScreenClipListener(ScreenClipListener clipListener) {
        this.clipListener = clipListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Recycles only when allowed and not already recycled; nulling the field makes a later
        // detach skip it.
        if (bitmap != null && !bitmap.isRecycled() && recycleBitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Grows both pan limits about the pivot by the given factor, starting from the current limits
     * so successive pinch steps compound. From zero limits, factor 1.5 and pivot x 200 in a 1000
     * px wide view: maxOffsetX = 200 * 1.5 - 200 = 100 and minOffsetX = 800 * 1.5 - 800 = 400.
     */
    private void updateOffsetLimits(float pivotX, float pivotY, float width, float height, float scale) {
        maxOffsetX = (maxOffsetX + pivotX) * scale - pivotX;
        maxOffsetY = (maxOffsetY + pivotY) * scale - pivotY;
        minOffsetX = (minOffsetX + width - pivotX) * scale - (width - pivotX);
        minOffsetY = (minOffsetY + height - pivotY) * scale - (height - pivotY);
    }

    // 平移-钳制
    private void clampHorizontal(View v, float posx, float maxOffsetX, int direction) {
        // Direction 1 treats the limit as a bound on positive translation; -1 treats it as a bound
        // on negative translation by comparing against -posx. Past the bound the view is pinned at
        // the limit and the matching edge flag is set; otherwise it moves to posx and the flag
        // clears. Translation 50 plus an 80 px drag gives posx 130, and with maxOffsetX 100 it is
        // pinned at 100 and atLeftEdge becomes true.
        if (maxOffsetX > (direction * posx)) {
            ViewHelper.setTranslationX(v, posx);
            if (direction == 1) {
                atLeftEdge = false;
            } else {
                atRightEdge = false;
            }
        } else {
            ViewHelper.setTranslationX(v, ((direction * maxOffsetX)));
            if (direction == 1) {
                atLeftEdge = true;
            } else {
                atRightEdge = true;
            }
        }
    }

    // 平移-钳制
    private void clampVertical(View v, float posy, float maxOffsetY, int direction) {
        // Same pinning as clampHorizontal but vertical and without edge flags; the touch listener
        // only passes horizontal drags to the parent.
        if (maxOffsetY > (direction * posy)) {
            ViewHelper.setTranslationY(v, posy);
        } else {
            ViewHelper.setTranslationY(v, ((direction * maxOffsetY)));
        }
    }

    // 恢复原位
    private void resetView(View v) {
        // 缩放
        ViewHelper.setScaleX(v, minScale);
        ViewHelper.setScaleY(v, minScale);
        // 平移
        ViewHelper.setTranslationX(v, 0);
        ViewHelper.setTranslationY(v, 0);
        // Limits and zoomedIn are cleared together, so the next double-tap or pinch grows the
        // limits from zero.
        maxOffsetX = 0;
        maxOffsetY = 0;
        minOffsetX = 0;
        minOffsetY = 0;
        zoomedIn = false;
        lastScale = 1;
    }

    // 平移锁定
    private void settleX(View v, float posx, float maxOffsetX, int direction) {
        // Same rule as clampHorizontal without touching the edge flags; onScaleEnd uses it to pull
        // the translation back inside the limits after a pinch.
        if (maxOffsetX > (direction * posx)) {
            ViewHelper.setTranslationX(v, posx);
        } else {
            ViewHelper.setTranslationX(v, (direction * maxOffsetX));
        }
    }

    // 平移锁定
    private void settleY(View v, float posy, float maxOffsetY, int direction) {
        if (maxOffsetY > (direction * posy)) {
            ViewHelper.setTranslationY(v, posy);
        } else {
            ViewHelper.setTranslationY(v, (direction * maxOffsetY));
        }
    }
    ///////////////////////////////o Scale/Move Logic o///////////////////////////////

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1) {
            // Panning works only while zoomed in; returning true still consumes the scroll.
            if (avoidClick || !zoomedIn) {
                return true;
            }
            // 平移
            if (scaling) {
                // 双指
                ViewHelper.setTranslationX(contentView, ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX());
                // During a pinch the translation follows the fingers with no limits; onScaleEnd
                // settles it once the pinch ends.
                ViewHelper.setTranslationY(contentView, ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY());
            } else {
                // 单指

                if (ViewHelper.getTranslationX(contentView) > 0) {
                    // The limit is chosen by the sign of the current translation: positive uses
                    // maxOffsetX with direction 1, zero or negative uses minOffsetX with -1.
                    clampHorizontal(contentView,
                            ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX(), maxOffsetX, 1);
                } else {
                    clampHorizontal(contentView,
                            ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX(), minOffsetX, -1);
                }
                if (ViewHelper.getTranslationY(contentView) > 0) {
                    clampVertical(contentView,
                            ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY(), maxOffsetY, 1);
                } else {
                    clampVertical(contentView,
                            ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY(), minOffsetY, -1);
                }
                lastScale = ViewHelper.getScaleX(contentView);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
            // A fling at or below minScale snaps back to the initial state; returning false leaves
            // the fling otherwise unhandled.
            if (ViewHelper.getScaleX(contentView) < minScale
                    || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            }
            return false;
        }
    };

    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (avoidClick) {
                return true;
            }
            // The tap point becomes the pivot, so the zoom is centred where the user tapped.
            ViewHelper.setPivotX(contentView, motionEvent.getX());
            ViewHelper.setPivotY(contentView, motionEvent.getY());
            // Double-tap toggles: when zoomed in it resets to minScale, otherwise it zooms to a
            // fixed 1.5x and grows the limits around the tap.
            if (zoomedIn) {
                resetView(contentView);
            } else {
                updateOffsetLimits(motionEvent.getX(),
                        motionEvent.getY(), getWidth(), getHeight(), 1.5f);
                ViewHelper.setScaleX(contentView, 1.5f);
                ViewHelper.setScaleY(contentView, 1.5f);
                zoomedIn = !zoomedIn;
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    };
    private OnTouchListener touchListener = new OnTouchListener() {
        private float x;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // During a pinch the parent never intercepts. Otherwise a drag to the right while
            // pinned at the left edge, or to the left while pinned at the right edge, lets the
            // parent take the gesture; any other move keeps it here.
            if (scaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger2.debug("alex", "ACTION_MOVE :" + (event.getX() - x));
                        Logger2.debug("alex", "ScaleX :" + ViewHelper.getScaleX(contentView));
                        if ((event.getX() - x > 0 && atLeftEdge)
                                || (event.getX() - x < 0 && atRightEdge)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }

            }
            // The scale detector only sees events with two or more pointers; the gesture detector
            // sees every event.
            if (event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
            }
            gestureDetector.onTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this listener, even when
            // neither detector acts on it.
            return true;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (avoidClick) {
                return true;
            }
            float curScale = ViewHelper.getScaleX(contentView);
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            // The step factor is capped so the pinch never takes the scale past 1.5. At scale 1.2
            // with factor 1.5 the product 1.8 is too large, so the limits grow by 1.5 / 1.2 = 1.25
            // and the scale is set to 1.5.
            updateOffsetLimits(pivotX, pivotY, getWidth(), getHeight(),
                    curScale * scaleFactor > 1.5f ? 1.5f / curScale : scaleFactor);

            if (scaleEnabled) {
                //双指缩放
                ViewHelper.setScaleX(contentView, curScale * scaleFactor > 1.5f ? 1.5f : curScale * scaleFactor);
                ViewHelper.setScaleY(contentView, curScale * scaleFactor > 1.5f ? 1.5f : curScale * scaleFactor);
            }
            // This returns true, so the detector measures each factor from the previous step,
            // matching the current scale it is applied to.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            if (avoidClick) {
                return true;
            }
            scaling = true;
            // The focus is stored for onScale's limit updates and also set as the view's pivot, so
            // the zoom centres between the fingers.
            pivotX = scaleGestureDetector.getFocusX();
            pivotY = scaleGestureDetector.getFocusY();
            ViewHelper.setPivotX(contentView, scaleGestureDetector.getFocusX());
            ViewHelper.setPivotY(contentView, scaleGestureDetector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // Ending at or below minScale resets everything; otherwise the view counts as zoomed
            // in and the translation is pulled back inside the limit for its current sign.
            if (ViewHelper.getScaleX(contentView) < minScale
                    || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            } else {
                zoomedIn = true;
                //恢复到不溢出边界的状态
                if (ViewHelper.getTranslationX(contentView) > 0) {
                    settleX(contentView,
                            ViewHelper.getTranslationX(contentView), maxOffsetX, 1);
                } else {
                    settleX(contentView,
                            ViewHelper.getTranslationX(contentView), minOffsetX, -1);
                }
                if (ViewHelper.getTranslationY(contentView) > 0) {
                    settleY(contentView,
                            ViewHelper.getTranslationY(contentView), maxOffsetY, 1);
                } else {
                    settleY(contentView,
                            ViewHelper.getTranslationY(contentView), minOffsetY, -1);
                }
            }
            // Pinch state is cleared so the next pinch starts fresh and onScroll goes back to
            // clamped one-finger panning.
            scaling = false;
            pivotX = 0;
            pivotY = 0;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    public interface ScreenClipListener {

    }

    public interface PointClipListener {

        /**
         * Receives the visible rects as unchecked selections and the index of the tapped rect
         * within that list.
         */
        void onPointClip(ArrayList<SelectionState> selections,
                         int selectedPosition);
    }

    public void setOnPointClipListener(PointClipListener listener) {
        this.pointClipListener = listener;
    }
}
