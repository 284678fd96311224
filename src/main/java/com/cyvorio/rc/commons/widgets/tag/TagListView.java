/*
 * Arranges child views into wrapped rows. onMeasure measures the children and calls computeLines,
 * which sets the shared lineHeight and singleLineWidth that onMeasure and onLayout use to size the
 * container. onLayout computes each visible child's left and top into childPositions, for left,
 * right or center gravity, and then places the children. setTags, setBuildTags and setViews clear
 * every child and rebuild it, and each rebuilt view carries its list index as its view tag, which
 * onClick passes to the listeners. A ViewDragHelper lets a released TagView move to the nearest
 * laid-out slot, and onDraw can draw horizontal divider lines.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagListView extends ViewGroup implements View.OnClickListener {

    /**
     * These are default sizes in dp; readAttributes converts them to pixels when the matching
     * attribute is absent.
     */
    private int horizontalPadding = 10;
    private int verticalPadding = 8;
    private int verticalOffset;
    /**
     * Set by computeLines during measurement. Every row, and every laid-out child, uses this
     * height.
     */
    private int lineHeight;
    private int gravity = Gravity.LEFT;
    private int verticalInterval;
    private int horizontalInterval;
    /**
     * Sum of each child's width plus one horizontal interval, rebuilt by computeLines. It is used
     * as the container width when the width is not exact and there is at most one row.
     */
    private int singleLineWidth;
    private boolean enableDrag;
    /**
     * When greater than zero, computeLines returns this instead of the counted rows, so the
     * measured height follows it.
     */
    private int maxLines = 0;
    /**
     * Number of divider lines that onDraw draws; 0 draws none.
     */
    private int lineCount = 0;
    private int dragState = 0;
    private boolean tagClickable;
    private boolean englishMatch;
    private int maxTagLength = 23;
    private float dragSensitivity = 1.0F;
    private int textColor = Color.parseColor("#FF666666");
    private int textDirection = 3;
    private float bdDistance = 2.75F;
    private Typeface typeface = Typeface.DEFAULT;

    public OnTagClickListener tagClickListener;
    private OnTagBuildClickListener tagBuildClickListener;
    private OnTextViewClickListener textViewClickListener;

    private ViewDragHelper dragHelper;
    /**
     * Holds a left, top pair for each child index and is rebuilt on every onLayout. GONE children
     * keep zeros. The drag code reads it to find snap targets.
     */
    private int[] childPositions;

    public List<TagView> tagViews;
    public List<TagBuildTextView> tagBuildViews;
    public List<View> views = new ArrayList<>();
    /** the same list as views, under the names callers read */
    public List<View> mViews = views;
    public List<View> childViews = views;
    private List<String> tags;
    /**
     * Returned by onTouchEvent, so false leaves touch events unconsumed while the drag helper
     * still sees them.
     */
    private boolean touchEnabled = true;
    int extraCount = 0;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);

        tagViews = new ArrayList<>();
        tagBuildViews = new ArrayList<>();
        // ViewDragHelper takes dragSensitivity here, so readAttributes must run first for the
        // attribute to have effect.
        dragHelper = ViewDragHelper.create(this, dragSensitivity, new DragCallback());
        // A ViewGroup skips onDraw by default, and the divider lines need it to run.
        this.setWillNotDraw(false);
    }

    /**
     * read xml attributes
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled once every value is read, which happens at the end of
        // this method.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AndroidTagView, defStyleAttr, 0);
        lineCount = typedArray.getInt(R.styleable.AndroidTagView_lineCount, 0);
        //vertical interval
        verticalInterval = (int) typedArray.getDimension(R.styleable.AndroidTagView_vertical_interval,
                DensityUtils.dip2px(5.0F));
        //horizontal interval
        horizontalInterval = (int) typedArray.getDimension(R.styleable.AndroidTagView_horizontal_interval,
                DensityUtils.dip2px(5.0F));
        // Added to the top of the first row in onLayout, so every row shifts down by this amount.
        verticalOffset = (int) typedArray.getDimension(R.styleable.AndroidTagView_vertical_offset, 0);

        //line limit
        maxLines = typedArray.getInt(R.styleable.AndroidTagView_container_max_lines, maxLines);

        //draggable
        enableDrag = typedArray.getBoolean(R.styleable.AndroidTagView_container_enable_drag, false);

        //gravity
        gravity = typedArray.getInt(R.styleable.AndroidTagView_container_gravity, gravity);

        //max tag length
        maxTagLength = typedArray.getInt(R.styleable.AndroidTagView_tag_max_length, maxTagLength);

        //drag sensitivity
        dragSensitivity = typedArray.getFloat(R.styleable.AndroidTagView_container_drag_sensitivity, dragSensitivity);

        //Tag span
        horizontalPadding = (int) typedArray.getDimension(R.styleable.AndroidTagView_tag_horizontal_padding, DensityUtils.dip2px(horizontalPadding));
        // The padding fallbacks convert the dp defaults declared on the fields to pixels.
        verticalPadding = (int) typedArray.getDimension(R.styleable.AndroidTagView_tag_vertical_padding, DensityUtils.dip2px(verticalPadding));

        //Tag text color
        textColor = typedArray.getColor(R.styleable.AndroidTagView_tag_text_color, textColor);

        //Tag cross line
        bdDistance = typedArray.getDimension(R.styleable.AndroidTagView_tag_bd_distance, DensityUtils.dip2px(bdDistance));

        //Tag drawable direction
        textDirection = typedArray.getInt(R.styleable.AndroidTagView_tag_text_direction, textDirection);

        //Let tags clickable
        tagClickable = typedArray.getBoolean(R.styleable.AndroidTagView_tag_clickable, false);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional measured size first, because computeLines reads getMeasuredWidth to
        // learn the width available for wrapping.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        // Children must be measured before computeLines reads their widths and heights.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int lines = count == 0 ? 0 : computeLines(count);


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            if (widthMode == MeasureSpec.EXACTLY) {
                // The height is the rows times (interval + lineHeight), minus the one trailing
                // interval, plus padding. For example, 3 rows with lineHeight 40 and interval 5
                // give 3*45-5 = 130, plus top and bottom padding. With 0 rows, Math.max keeps it
                // at 0.
                setMeasuredDimension(widthSize, Math.max(0, lines * (verticalInterval + lineHeight) - verticalInterval) + getPaddingTop() + getPaddingBottom());
            } else {
                int containerWidth;
                //if the lines less than 2, make the width just as single line width (to make the container shrinked).
                if (lines <= 1) {
                    containerWidth = singleLineWidth;
                } else {
                    containerWidth = widthSize;
                }
                setMeasuredDimension(containerWidth, Math.max(0, lines * (verticalInterval + lineHeight) - verticalInterval) + getPaddingTop() + getPaddingBottom());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        if (count > 0) {
            // r is reused as the running right edge for right gravity, and l as the running left
            // edge. l_offset is the running top of the current row.
            int horizontalAvailableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            r = getMeasuredWidth() - getPaddingRight();
            int l_offset = getPaddingTop() + verticalOffset;

            l = getPaddingLeft();
            int last_index_of_line = 0;
            childPositions = new int[2 * count];//left, top
            for (int i = 0; i < count; i++) {//定位每一个子元素
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    // Right gravity fills each row from the right edge leftwards. A child that
                    // would cross the left padding starts a new row at the right edge.
                    if (gravity == Gravity.RIGHT) {
                        if (r - w < getPaddingLeft()) { //very long text will break the boundaries
                            r = getMeasuredWidth() - getPaddingRight();
                            l_offset += lineHeight + verticalInterval;
                        }
                        childPositions[2 * i] = r - w;
                        childPositions[2 * i + 1] = l_offset;
                        r = r - w - horizontalInterval;
                    } else {
                        if (gravity == Gravity.CENTER) {
                            // Center gravity first lays a row out left-aligned. When a later child
                            // would overflow, the finished row is shifted right by half its
                            // leftover space. For example, with a measured width of 300, no right
                            // padding and the row's last child ending at 240, delta is 60 and each
                            // child in that row moves 30.
                            if (i > 0 && l + w - getPaddingLeft() > horizontalAvailableWidth) { //very long text will break the boundaries
                                //go to the center
                                int delta = getMeasuredWidth() - childPositions[2 * (i - 1)] - getChildAt(i - 1).getMeasuredWidth() - getPaddingRight();
                                for (int j = last_index_of_line; j < i; j++) {
                                    int left = childPositions[2 * j];
                                    childPositions[2 * j] = left + delta / 2;
                                }
                                l = getPaddingLeft();
                                l_offset += lineHeight + verticalInterval;
                                last_index_of_line = i;
                            }

                            childPositions[2 * i] = l;
                            childPositions[2 * i + 1] = l_offset;

                            l += w + horizontalInterval;
                            // The final row never triggers an overflow, so it gets the same
                            // half-leftover shift here.
                            if (i == count - 1) { //the last one, the center gravity needs some fixtures
                                int delta = getMeasuredWidth() - childPositions[2 * i] - child.getMeasuredWidth() - getPaddingRight();
                                for (int j = last_index_of_line; j < count; j++) {
                                    int left = childPositions[2 * j];
                                    childPositions[2 * j] = left + delta / 2;
                                }
                            }

                        } else {
                            // Left gravity wraps when the child's right edge would pass the
                            // available width. If the first child already overflows, only
                            // lineHeight is added, with no interval.
                            if (l + w - getPaddingLeft() > horizontalAvailableWidth) { //very long text will break the boundaries
                                l = getPaddingLeft();
                                if (i == 0) {
                                    l_offset += lineHeight;
                                } else {
                                    l_offset += lineHeight + verticalInterval;
                                }
                            }
                            childPositions[2 * i] = l;
                            childPositions[2 * i + 1] = l_offset;

                            l += w + horizontalInterval;
                        }
                    }
                }
            }//定位每一个子元素

            // Places each child at its computed slot with height lineHeight. TagView children also
            // record their bounds in their public fields.
            for (int i = 0; i < childPositions.length / 2; i++) {
                View child = getChildAt(i);
                int left;
                int top;
                int right;
                int bottom;
                if (child instanceof TagView) {
                    left = childPositions[i * 2];
                    top = childPositions[i * 2 + 1];
                    right = childPositions[i * 2] + child.getMeasuredWidth();
                    bottom = childPositions[i * 2 + 1] + lineHeight;
                    ((TagView) child).left = left;
                    ((TagView) child).top = top;
                    ((TagView) child).right = right;
                    ((TagView) child).bottom = bottom;
                } else {
                    left = childPositions[i * 2];
                    top = childPositions[i * 2 + 1];
                    right = childPositions[i * 2] + child.getMeasuredWidth();
                    bottom = childPositions[i * 2 + 1] + lineHeight;

                }
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws lineCount full-width lines spaced 55dp apart, starting from the top padding. For
        // example, lineCount 2 gives lines at paddingTop+55dp and paddingTop+110dp.
        if (lineCount > 0) {
            int height = getPaddingTop();
            int margin = DensityUtils.dip2px(55.0F);
            int width = getWidth();
            // A new Paint is created on every draw pass.
            Paint paint = createLinePaint(getResources().getColor(R.color.color_e7e8e9));
            for (int i = 1; i <= lineCount; i++) {
                canvas.drawLine(0, height + margin * i, width, height + margin * i, paint);
            }

        }
    }

    private Paint createLinePaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtils.dip2px(1.0F));
        return paint;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left to the drag helper, so a captured drag takes the gesture from the
        // children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is forwarded to the drag helper; touchEnabled only decides whether the event
        // counts as consumed.
        dragHelper.processTouchEvent(event);
        return touchEnabled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while a settle animation is still running, so a layout is
        // requested on each frame until it stops.
        if (dragHelper.continueSettling(true)) {
            requestLayout();
        }
    }

    /**
     * Sums each child's width plus one interval, and starts a new row when the total minus its
     * trailing interval exceeds the available width; the overflowing child begins that row. For
     * example, with 200 available, interval 5 and three 80-wide children, the totals are 85, 170
     * and 255; since 250 > 200 the width resets to 85 and lines becomes 2. lineHeight ends as the
     * tallest child's height.
     */
    private int computeLines(int count) {
        int width = 0;
        int lines = 1;
        singleLineWidth = 0;
        int horizontalAvailableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < count; i++) {//当前元素width,height与前面元素比较
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth() + horizontalInterval;//每个元素计算水平间隔
            int childHeight = child.getMeasuredHeight();//自身高度
            if (i != 0) {
                childHeight = Math.max(lineHeight, child.getMeasuredHeight()); //取最大高度
            }
            lineHeight = childHeight;
            width += childWidth;
            singleLineWidth += childWidth;
            if (width - horizontalInterval > horizontalAvailableWidth) { //width - horizontalInterval 增加校正
                if (lines < 1) {
                    singleLineWidth -= childWidth;
                }
                width = childWidth;
                lines++;
            }
        }
        // A positive maxLines replaces the counted rows outright, whether it is smaller or larger.
        return maxLines > 0 ? maxLines : lines;//若无行数限制，默认行数
    }

    /**
     * All children are cleared first; tag views are rebuilt only for a non-empty tag list.
     * Custom views are then inserted at child indexes 0, 1, ..., ahead of any tag views.
     */
    private void rebuildAll() {
        clearTags();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                // Inserting at tagViews.size() appends, so tags keep their list order.
                addTag(tags.get(i), tagViews.size());
            }
        }
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                Logger2.debug("taglist", "pos:" + i + " size():" + tagViews.size() + " mview.size():" + views.size());
                // Custom view i is inserted at child index i, which places all custom views before
                // the tag views.
                addCustomView(views.get(i), i);
            }
        }
    }

    /**
     * The children are cleared and rebuilt only for a non-empty list, so a null or empty list
     * leaves the current children in place.
     */
    private void rebuildBuildTags() {
        if (tags != null && tags.size() > 0) {
            clearTags();
            for (int i = 0; i < tags.size(); i++) {
                addBuildTag(tags.get(i), tagBuildViews.size());
            }
        }
    }

    /**
     * Rejects a position outside 0..size. The inflated container holds the TagBuildTextView, found
     * by the id tag, which is what gets stored and tagged.
     */
    private void addBuildTag(String tag, int position) {
        if (position < 0 || position > tagBuildViews.size()) {
            return;
        }
        View v = createBuildView(tag);

        TagBuildTextView tagBuildTextView = (TagBuildTextView) v.findViewById(R.id.tag);
        tagBuildTextView.text(tag)
                .textSize(DensityUtils.dip2px(17.0F))
                .textColorRes(R.color.black)
                .build();
        // Stores the insertion position on the text view.
        tagBuildTextView.selectedIndex = position;

        tagBuildViews.add(position, tagBuildTextView);
        // Renumbers the view tag of every entry from position onward so each equals its list
        // index, which onClick reports.
        if (position < tagBuildViews.size()) {
            for (int i = position; i < tagBuildViews.size(); i++) {
                tagBuildViews.get(i).setTag(i);
            }
        } else {
            tagBuildTextView.setTag(position);
        }

        // The container, not the inner text view, is added as the child at the same index.
        addView(v, position);
    }

    /**
     * Rejects a position outside 0..size. It inserts the tag into tagViews, renumbers the later
     * view tags to match their list indexes, and adds the view at the same child index.
     */
    private void addTag(String tag, int position) {
        if (position < 0 || position > tagViews.size()) {
            return;
        }
        TagView tagView = createTagView(tag);
        tagView.position = position;

        tagViews.add(position, tagView);
        if (position < tagViews.size()) {
            for (int i = position; i < tagViews.size(); i++) {
                tagViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(position);
        }

        addView(tagView, position);
    }

    /**
     * The views list itself is not changed here. The view tags of entries from position onward are
     * rewritten, then this view is tagged with position and added at that child index.
     */
    private void addCustomView(View tagView, int position) {
        if (position < 0 || position > views.size()) {
            return;
        }
        if (position < views.size()) {
            for (int i = position; i < views.size(); i++) {
                views.get(i).setTag(i);
            }
        }
        tagView.setOnClickListener(this);
        tagView.setTag(position);
        addView(tagView, position);
    }

    @Override
    public LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    /**
     * A single-character tag uses a fixed 32dp-wide layout; longer tags wrap their content. Both
     * are 40dp tall and send clicks to this container.
     */
    private View createBuildView(String tag) {

        View view;
        if (tag.length() > 1) {
            view = View.inflate(getContext(), R.layout.tag_build, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dip2px(40.0F)
            );
            view.setLayoutParams(lp);
        } else {
            view = View.inflate(getContext(), R.layout.tag_build_single, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    DensityUtils.dip2px(32.0F),
                    DensityUtils.dip2px(40.0F)
            );
            view.setLayoutParams(lp);
        }
        view.setOnClickListener(this);
        return view;
    }

    /**
     * englishMatch selects a 46dp square layout. Otherwise the same length rule as createBuildView
     * picks between a wrap-content width and a fixed 32dp width.
     */
    private TagView createTagView(String tag) {
        final TagView tagView;
        if (englishMatch) {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag_en_match, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    DensityUtils.dip2px(46.0F),
                    DensityUtils.dip2px(46.0F)
            );
            tagView.setLayoutParams(lp);
        } else {
            if (tag.length() > 1) {
                tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dip2px(40.0F)
                );
                tagView.setLayoutParams(lp);
            } else {
                tagView = (TagView) View.inflate(getContext(), R.layout.tag_single, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        DensityUtils.dip2px(32.0F),
                        DensityUtils.dip2px(40.0F)
                );
                tagView.setLayoutParams(lp);
            }
        }

        tagView.setOnClickListener(this);
        tagView.setText(tag);
        return tagView;
    }


    /**
     * find the nearest position as a target
     */
    private int[] findNearestPosition(View pressedChild) {
        // The first pass picks the row top in childPositions closest to the dragged top. The
        // second pass picks, within that row, the slot left closest to the dragged left. For
        // example, a child dropped at top 50 with rows at 0 and 45 maps to row 45, and then to the
        // slot whose left is nearest.
        int l = pressedChild.getLeft();
        int t = pressedChild.getTop();
        // The view tag must be an Integer child index, and it is used as the starting guess.
        int l2 = childPositions[((Integer) pressedChild.getTag()) * 2];
        int t2 = childPositions[((Integer) pressedChild.getTag()) * 2 + 1];
        int to = Math.abs(t - t2);
        for (int i = 0; i < childPositions.length / 2; i++) {
            if (Math.abs(t - childPositions[i * 2 + 1]) < to) {
                to = Math.abs(t - childPositions[i * 2 + 1]);
                t2 = childPositions[i * 2 + 1];
            }
        }
        int x = 0;
        int matches = 0;
        for (int i = 0; i < childPositions.length / 2; i++) {
            if (childPositions[i * 2 + 1] == t2) {
                if (matches == 0) {
                    l2 = childPositions[i * 2];
                    x = Math.abs(l - childPositions[i * 2]);
                } else {
                    if (Math.abs(l - childPositions[i * 2]) < x) {
                        l2 = childPositions[i * 2];
                        x = Math.abs(l - childPositions[i * 2]);
                    }
                }
                matches++;
            }
        }
        return new int[]{l2, t2};
    }


    /**
     * get current view's new position
     */
    private int indexOfPosition(int l, int t) {
        // Returns the last index whose slot matches exactly, or 0 when none matches.
        int index = 0;
        for (int i = 0; i < childPositions.length / 2; i++) {
            if ((l == childPositions[i * 2]) && (t == childPositions[i * 2 + 1])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * move item to new position
     */
    private void moveTag(View child, int targetCellIndex, int movingCellIndex) {
        // Only TagView children are moved. movingCellIndex is used both as the tagViews index and
        // as the child index. Both are renumbered, and addView relays out the children.
        if (child instanceof TagView) {
            tagViews.remove(movingCellIndex);
            tagViews.add(targetCellIndex, (TagView) child);
            for (TagView tagView : tagViews) {
                tagView.setTag(tagViews.indexOf(tagView));
                tagView.position = tagViews.indexOf(tagView);
            }
            removeViewAt(movingCellIndex);
            addView(child, targetCellIndex);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the instrumentation agent before it is sent to the listeners.
        VdsAgent.onClick(this, v);
        // TagView extends TextView, so one TagView click can reach both the tag listener and the
        // text-view listener.
        if (tagClickListener != null && v instanceof TagView) {
            TagView tagView = (TagView) v;
            tagClickListener.onTagClick(tagView);
        }
        if (textViewClickListener != null && v instanceof TextView) {
            // Assumes the view tag is an Integer index, as set by addTag or addCustomView.
            int tag = (Integer) v.getTag();
            TextView view = (TextView) v;
            textViewClickListener.onTextViewClick(view, tag);
        }
        // For build tags the clicked view is the inflated container. The inner TagBuildTextView's
        // view tag supplies its index.
        if (tagBuildClickListener != null && v instanceof View) {
            TagBuildTextView tv = (TagBuildTextView) v.findViewById(R.id.tag);
            int pos = (Integer) tv.getTag();
            tagBuildClickListener.onTagBuildClick(tv, pos);
        }
    }

    /**
     * All three aliases are reassigned so they keep pointing to one list, then every child is
     * rebuilt from it.
     */
    public void setViews(List<View> views) {
        this.views = views;
        this.mViews = views;
        this.childViews = views;
        rebuildAll();
    }

    /**
     * add new tag list
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        rebuildAll();
    }

    public void setBuildTags(List<String> tags) {
        this.tags = tags;
        rebuildBuildTags();
    }

    public void setTags(String... tags) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.tags = Arrays.asList(tags);
        rebuildAll();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * 清除所有容器内元素
     */
    public void clearTags() {
        // The custom views list is not cleared, only its views are detached, so a later rebuildAll
        // adds them again.
        tagViews.clear();
        tagBuildViews.clear();
        removeAllViews();
    }


    public interface OnTagClickListener {
        void onTagClick(TagView v);
    }

    public interface OnTagBuildClickListener {
        void onTagBuildClick(TagBuildTextView v, int pos);
    }

    public interface OnTextViewClickListener {
        void onTextViewClick(TextView v, int pos);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnTagBuildClickListener(OnTagBuildClickListener listener) {
        this.tagBuildClickListener = listener;
    }

    /**
     * Controls only the value onTouchEvent returns.
     */
    public void setExpenseTounch(boolean b) {
        touchEnabled = b;
    }

    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        this.textViewClickListener = listener;
    }


    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            dragState = state;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The parent is stopped from intercepting touches even when dragging is disabled and
            // no view is captured.
            requestDisallowInterceptTouchEvent(true);
            return enableDrag;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) { //hor
            int leftBound = getPaddingLeft();
            // Keeps the dragged child inside the padding on both horizontal sides.
            int rightBound = getWidth() - child.getWidth() - getPaddingRight();
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) { // ver
            int topBound = getPaddingTop();
            int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) { // hor
            // A non-zero range lets the helper treat horizontal motion over a clickable child as a
            // drag.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) { // ver
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            requestDisallowInterceptTouchEvent(false);
            // Maps the release point to the nearest laid-out slot, converts it to a child index,
            // and moves the child there.
            int[] d = findNearestPosition(releasedChild);
            int index = indexOfPosition(d[0], d[1]);
            moveTag(releasedChild, index, (Integer) releasedChild.getTag());
        }
    }
}
