/*
 * Renders a matching question as two columns of rich-text options parsed from a JSON object with
 * "left" and "right" arrays, lets the user link a left option to a right option by tapping one in
 * each column, and reports the links through the page config. The constructor parses the options,
 * builds paints, lays out one item view per option and registers a listener that reloads saved
 * links from dispatched events. An ACTION_UP tap selects an item, highlights reachable partners
 * through refreshLinkable, and on choosing a partner starts a line animation that draw advances
 * frame by frame until commitLink adds or removes the link. commitLink refreshes the pressed
 * marks, and submitAnswer sends the links both as a "left,right,correct" list and as a JSON map.
 * isIdle is false only while an animation or a reload is pending, and ignoreEvent makes the
 * listener skip one event after this view dispatches.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连线题目类型。
 */
public class MatchView extends FloatItem {
	/**
	 * Each Link holds a left-column item in pair[0] and a right-column item in pair[1]; draw,
	 * submitAnswer and onLayoutChanged read the pair in that orientation.
	 */
	private List<Link> links = new ArrayList<Link>();
	private List<Option> leftOptions = new ArrayList<Option>();
	private List<Option> rightOptions = new ArrayList<Option>();
	/**
	 * Replaced in the constructor and onLayoutChanged by half of the width left after
	 * reservedWidth; it caps the measured width of every item.
	 */
	private int columnOffset = 120 * Dimens.DENSITY;
	private final int reservedWidth = 95 * Dimens.DENSITY; // 假定的左右item分界位置向两边的空余宽度
	private final int rowGap = 20 * Dimens.DENSITY;
	private RichTextItem[] leftItemViews;
	private RichTextItem[] rightItemViews;
	/**
	 * Row 0 holds left rects and row 1 right rects; both rows have the length of the longer
	 * column, so the shorter column's trailing slots stay null and layoutItems skips them.
	 */
	private RectF[][] itemRects;
	private int lineColor;
	private int itemColor;
	private int dotColor;
	private int hoverColor;
	private RichTextItem activeItem = null; // 当前激活的item
	private RichTextItem pendingItem = null; // 准备连接的目标item
	private Paint linePaint;
	private Paint connectPaint;
	private Paint dotPaint;
	/**
	 * slope, stepX and stepY are set once per animation in onTouchEvent; stepDrag adds stepX and
	 * stepY to dragPos on every frame.
	 */
	private float slope;
	private Point dragStart = new Point();
	private Point dragEnd = new Point();
	/**
	 * Current tip of the animated line, in item-local coordinates; it moves from dragStart toward
	 * dragEnd.
	 */
	private float[] dragPos = new float[2];
	private float stepX;
	private float stepY;
	private int rightColor;
	private int wrongColor;
	private int defaultLineColor;
	/**
	 * Position in links of the link a Remove animation will delete; commitLink resets it to -1.
	 */
	private int removeIndex = -1;
	private Point lineStart = new Point();
	private Point lineEnd = new Point();
	private float stepLength = 10 * Dimens.DENSITY;
	private int leftTotalHeight = 0;
	private int rightTotalHeight = 0;
	private int leftMaxWidth = 0;
	private int rightMaxWidth = 0;
	private int leftMaxHeight = 0;
	private int rightMaxHeight = 0;
	private int contentHeight;
	/**
	 * sendCommand clears this before dispatching; the listener then skips the next event and
	 * restores it, and reloads every other event through loadAnswers.
	 */
	private boolean ignoreEvent = true;
	private boolean interactive = true;
	private int lineMargin = 5 * Dimens.DENSITY;
	private boolean ready = true;
	/**
	 * False from the moment a link animation starts (or loadAnswers finds links) until commitLink
	 * runs; onTouchEvent ignores taps meanwhile.
	 */
	private boolean isIdle = true;
	/**
	 * Set in initPaints to the line stroke width plus one, and used as the outer margin of both
	 * columns and of the content height.
	 */
	private int edgePadding;
	private LinkAction dragAction = LinkAction.Add;
	private PageConfig host;

	public MatchView(PageConfig host, String content) {
		super(host, content);
		this.host = host;
		// For example, an available width of 800 and a reservedWidth of 190 give each column at
		// most 305.
		columnOffset = (getAvailableWidth() - reservedWidth) / 2;
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray leftChildren = obj.optJSONArray("left");
			JSONArray rightChildren = obj.optJSONArray("right");
			if (leftChildren != null) {
				for (int i = 0; i < leftChildren.length(); i++) {
					Option option = new Option();
					JSONObject optionObj = leftChildren.optJSONObject(i);
					option.content = optionObj.optString("content");
					option.itemId = optionObj.optInt("id");
					leftOptions.add(option);
				}
			}
			if (rightChildren != null) {
				for (int i = 0; i < rightChildren.length(); i++) {
					Option option = new Option();
					JSONObject optionObj = rightChildren.optJSONObject(i);
					option.content = optionObj.optString("content");
					option.itemId = optionObj.optInt("id");
					rightOptions.add(option);
				}
			}
			// With either column empty the item arrays stay null, so draw and findItemAt do
			// nothing and no listener is registered.
			if (leftOptions.size() == 0 || rightOptions.size() == 0) {
				return;
			}
			interactive = host.isEditable();
			// Sizes both rows of itemRects to the longer column.
			int count = leftOptions.size() > rightOptions.size() ? leftOptions.size() : rightOptions.size();
			leftItemViews = new RichTextItem[leftOptions.size()];
			rightItemViews = new RichTextItem[rightOptions.size()];
			itemRects = new RectF[2][count];
			// initPaints must run before loadAnswers: it creates the item views, lays them out and
			// makes the first left item active.
			initPaints(host);
			// With a null argument nothing is parsed, and links is still empty at this point.
			loadAnswers(303, null);
			getPageConfig().addEventListener(new PageConfig.EventListener() {
				@Override
				public void onEvent(int cmd, String arg) {
					// Events are loaded as answers: cmd 303 as a saved link list, any other
					// non-negative cmd as a JSON answer object.
					if (ignoreEvent) {
						loadAnswers(cmd, arg);
					} else {
						ignoreEvent = true;
					}
				}

				@Override
				public void onFormulaLoaded(int requestId, final FormulaInfo formulaInfo) {
				}
			});
			// A read-only page starts with no selected, hovered or active item; commitLink acts
			// only when isIdle is false.
			if (!interactive) {
				for (int i = 0; i < leftItemViews.length; i++) {
					leftItemViews[i].setHovered(false);
					leftItemViews[i].setSelected(false);
				}
				for (int i = 0; i < rightItemViews.length; i++) {
					rightItemViews[i].setHovered(false);
					rightItemViews[i].setSelected(false);
				}
				if (activeItem != null) {
					activeItem.setHovered(false);
					activeItem.setSelected(false);
					activeItem = null;
				}
				commitLink();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 重写父类的setStyle方法，设置当前组件的style样式。
	 * 
	 * @param style
	 */
	@Override
	public void setStyle(Style style) {
		super.setStyle(style);
		if (style != null) {
			// The style's text size is pushed to the shared page config, so it reaches the item
			// views through it.
			getPageConfig().setTextSize(style.getTextSize());
		}
	}

	/**
	 * 加载答案。
	 */
	private void loadAnswers(int cmd, String arg) {
		// Negative commands are ignored.
		if (cmd < 0) {
			return;
		}

		// An empty argument leaves the current links untouched; otherwise they are replaced.
		if (!TextUtils.isEmpty(arg)) {
			links.clear();
			if (cmd == 303) { // 最后提交的答案------------------------------------------------
				// The argument is the list submitAnswer sends as cmd 303, such as
				// "1,2,true;3,4,false", read as left id, right id and correctness per link.
				String[] answers = arg.split(";");
				for (int i = 0; i < answers.length; i++) {
					String[] parts = answers[i].split(",");
					Link link = new Link();
					for (int j = 0; j < leftItemViews.length; j++) {
						RichTextItem item = leftItemViews[j];
						if (item.getIndex() == Integer.valueOf(parts[0])) {
							link.pair[0] = item;
							link.correct = Boolean.valueOf(parts[2]);
						}
					}
					for (int j = 0; j < rightItemViews.length; j++) {
						RichTextItem item = rightItemViews[j];
						if (item.getIndex() == Integer.valueOf(parts[1])) {
							link.pair[1] = item;
							link.correct = Boolean.valueOf(parts[2]);
						}
					}
					// A link is kept only when both ids match an item view.
					if (link.pair[0] != null && link.pair[1] != null)
						links.add(link);
				}
			} else { // 用户中间答案------------------------------------------------
				try {
					// Expects an object such as
					// {"userAnswer":{"1":[2]},"rightAnswer":{"1":[2,5]}}, keyed by left option id
					// with arrays of right ids.
					JSONObject obj = new JSONObject(arg);
					JSONObject answeredIds = obj.optJSONObject("rightAnswer");
					JSONObject selectedIds = obj.optJSONObject("userAnswer");
					// Any answer data clears the active item and the hover marks on the right
					// column.
					if (answeredIds != null || selectedIds != null) {
						activeItem = null;
						for (int i = 0; i < rightItemViews.length; i++) {
							rightItemViews[i].setHovered(false);
						}
					}
					for (int i = 0; i < leftOptions.size(); i++) {
						int optionId = leftOptions.get(i).itemId;
						if (selectedIds != null) {
							JSONArray selectedId = selectedIds.optJSONArray(String.valueOf(optionId));
							if (selectedId != null) {
								RichTextItem item1 = null;
								for (int j = 0; j < leftItemViews.length; j++) {
									if (leftItemViews[j].getIndex() == optionId) {
										item1 = leftItemViews[j];
										break;
									}
								}
								for (int j = 0; j < selectedId.length(); j++) {
									int selId = selectedId.optInt(j);
									// A chosen right id is correct when it appears in the
									// rightAnswer array of the same left option.
									JSONArray ansId = answeredIds != null ? answeredIds.optJSONArray(String.valueOf(optionId)) : null;
									boolean corr = false;
									for (int k = 0; k < rightItemViews.length; k++) {
										if (selId == rightItemViews[k].getIndex()) {
											Link link = new Link();
											link.pair[0] = item1;
											link.pair[1] = rightItemViews[k];
											// Without a rightAnswer entry the link keeps its
											// default correct value of true.
											if (ansId != null) {
												for (int s = 0; s < ansId.length(); s++) {
													if (selId == ansId.optInt(s)) {
														corr = true;
														break;
													}
												}
												link.correct = corr;
											}
											if (link != null && link.pair != null && link.pair[0] != null && link.pair[1] != null)
												links.add(link);
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		// Setting isIdle false lets commitLink run: it adds no link unless a pending item is set,
		// but it refreshes the pressed marks and resubmits the answers.
		if (links.size() > 0) {
			isIdle = false;
			commitLink();
		}
	}

	/**
	 * 返回当前组件的高度。
	 */
	@Override
	public int getLineHeight() {
		// The block's line height is the full height of both columns.
		return getContentHeight();
	}

	/**
	 * 初始化画笔。
	 * 
	 * @param host
	 */
	private void initPaints(PageConfig host) {
		lineColor = 0xffe3ebf4;
		itemColor = 0xff44cdfc;
		dotColor = 0xffffffff;
		hoverColor = 0x6644cdfc;
		rightColor = 0xff44cdfc;
		wrongColor = 0xffd8453b;
		defaultLineColor = 0xffb6c6d4;
		try {
			// Each attribute value, parsed as an integer, replaces the default colour only when it
			// is positive; a failure in either parse skips the rest of the block.
			int rightColorTemp = Integer.valueOf(host.getAttribute(301).getValue());
			if (rightColorTemp > 0) {
				rightColor = Integer.valueOf(host.getAttribute(301).getValue());
			}
			int wrongColorTemp = Integer.valueOf(host.getAttribute(302).getValue());
			if (wrongColorTemp > 0) {
				wrongColor = Integer.valueOf(host.getAttribute(302).getValue());
			}
		} catch (Exception e) {
		}
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);// 设置画笔颜色
		linePaint.setStrokeWidth(1 * Dimens.DENSITY);
		linePaint.setStyle(Paint.Style.STROKE);
		connectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		connectPaint.setColor(rightColor);// 设置画笔颜色
		connectPaint.setStrokeWidth(2 * Dimens.DENSITY);
		connectPaint.setStyle(Paint.Style.STROKE);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(dotColor);
		dotPaint.setStrokeWidth((float) Dimens.DENSITY);// 设置画笔粗细
		dotPaint.setStyle(Paint.Style.FILL);
		// With a stroke width of 1 * DENSITY and DENSITY 2, edgePadding is 3.
		edgePadding = (int) linePaint.getStrokeWidth() + 1;

		// Paints are created first because every RichTextItem receives them in its constructor.
		layoutItems();

		// Both columns are non-empty here, since the constructor returned before initPaints
		// otherwise.
		leftItemViews[0].setSelected(true);
		activeItem = leftItemViews[0]; // 选中激活第一个
		for (int i = 0; i < rightOptions.size(); i++) {
			rightItemViews[i].setHovered(true);
		}
	}

	/**
	 * 布局所有item。
	 */
	private void layoutItems() {
		// The shorter column's items get true for the force flag; equal columns leave both false.
		boolean forceLeft = false;
		boolean forceRight = false;
		if (leftOptions.size() > rightOptions.size()) {
			forceRight = true;
		} else if (leftOptions.size() < rightOptions.size()) {
			forceLeft = true;
		}

		leftMaxWidth = 0;
		rightMaxWidth = 0;

		for (int i = 0; i < leftOptions.size(); i++) {
			Option option = leftOptions.get(i);
			if (leftItemViews[i] == null) {
				leftItemViews[i] = new RichTextItem(this, columnOffset, option.itemId, forceLeft, true, linePaint, dotPaint, lineColor, itemColor, dotColor, hoverColor);
			}
			leftItemViews[i].setMaxWidth(columnOffset);
			Point size = leftItemViews[i].measure(option.content);
			// First pass: each rect takes its measured width, left items from edgePadding and
			// right items ending edgePadding before the content width.
			itemRects[0][i] = new RectF(edgePadding, 0, size.x + edgePadding, size.y);
			if (size.x > leftMaxWidth) {
				leftMaxWidth = size.x;
			}
			if (size.y > leftMaxHeight) {
				leftMaxHeight = size.y;
			}
		}

		for (int i = 0; i < rightOptions.size(); i++) {
			Option option = rightOptions.get(i);
			if (rightItemViews[i] == null) {
				rightItemViews[i] = new RichTextItem(this, columnOffset, option.itemId, forceRight, false, linePaint, dotPaint, lineColor, itemColor, dotColor, hoverColor);
			}
			rightItemViews[i].setMaxWidth(columnOffset);
			Point size = rightItemViews[i].measure(option.content);
			itemRects[1][i] = new RectF(getContentWidth() - edgePadding - size.x, 0, getContentWidth() - edgePadding, size.y);
			if (size.x > rightMaxWidth) {
				rightMaxWidth = size.x;
			}
			if (size.y > rightMaxHeight) {
				rightMaxHeight = size.y;
			}
		}

		// 如果左右两侧item的边界距离过拥挤时，对文本内容的宽度进行分配平均
		if ((leftMaxWidth + rightMaxWidth) > (getContentWidth() - reservedWidth)) {
			// 如果宽度未达到columnOffset，就不能平均分配宽度
			if (leftMaxWidth == columnOffset) {
				// Only a column whose widest item reached the columnOffset cap is shrunk, to half
				// of the width left after reservedWidth; narrower columns keep their measured
				// maximum.
				leftMaxWidth = Math.min((getContentWidth() - reservedWidth) / 2, columnOffset);
			}
			if (rightMaxWidth == columnOffset) {
				rightMaxWidth = Math.min((getContentWidth() - reservedWidth) / 2, columnOffset);
			}
			// 对左右侧文本内容的宽度进行重新计算分配
			for (int i = 0; i < leftOptions.size(); i++) {
				// Second pass remeasures with the shared maximum so every item of a column has the
				// same width.
				Option option = leftOptions.get(i);
				leftItemViews[i].setMaxWidth(leftMaxWidth);
				Point size = leftItemViews[i].measure(option.content);
				itemRects[0][i] = new RectF(edgePadding, 0, edgePadding + leftMaxWidth, size.y);
				if (size.y > leftMaxHeight) {
					leftMaxHeight = size.y;
				}
			}
			for (int i = 0; i < rightOptions.size(); i++) {
				Option option = rightOptions.get(i);
				rightItemViews[i].setMaxWidth(rightMaxWidth);
				Point size = rightItemViews[i].measure(option.content);
				itemRects[1][i] = new RectF(getContentWidth() - edgePadding - rightMaxWidth, 0, getContentWidth() - edgePadding, size.y);
				if (size.y > rightMaxHeight) {
					rightMaxHeight = size.y;
				}
			}
		}

		// 统计两个列的item总高度
		leftTotalHeight = leftMaxHeight * leftOptions.size();
		// Every row is sized to the tallest item of its column, so a column's total is that height
		// times its item count.
		rightTotalHeight = rightMaxHeight * rightOptions.size();

		// refColumn marks the taller column (0 left, 1 right); 3 means equal totals and both
		// columns stack with rowGap.
		int refColumn = 3;
		int paddingY = 0;
		if (leftTotalHeight > rightTotalHeight) {
			refColumn = 0;
			contentHeight = leftTotalHeight + (leftOptions.size() - 1) * rowGap + edgePadding;
			// For example, three left items of height 40 with rowGap 40 and edgePadding 3 give
			// contentHeight 120 + 80 + 3 = 203; two right items of height 40 then get paddingY
			// (203 - 80) / 3 = 41, tops at 44 and 125.
			paddingY = (int) ((contentHeight - rightTotalHeight) * 1.0f / (rightOptions.size() + 1));
		} else if (leftTotalHeight < rightTotalHeight) {
			refColumn = 1;
			contentHeight = rightTotalHeight + (rightOptions.size() - 1) * rowGap + edgePadding;
			paddingY = (int) ((contentHeight - leftTotalHeight) * 1.0f / (leftOptions.size() + 1));
		} else {
			contentHeight = rightTotalHeight + (rightOptions.size() - 1) * rowGap + edgePadding;
			paddingY = rowGap;
		}

		// 重新计算每个item的位置
		for (int i = 0; i < 2; i++) {
			RectF[] rects = itemRects[i];
			for (int j = 0; j < rects.length; j++) {
				if (rects[j] != null) {
					float maxHeight;
					if (i == 0)
						maxHeight = leftMaxHeight;
					else
						maxHeight = rightMaxHeight;
					// The taller column stacks with rowGap; the other spreads its items with
					// paddingY above each, centring it against the taller one.
					if (refColumn == 0 || refColumn == 1) {
						if (i == refColumn) {
							if (j == 0) {
								rects[j].top = edgePadding;
								rects[j].bottom = rects[j].top + maxHeight;
							}
							// 一侧列对齐，另一侧列依次靠着上层间隔
							if (j > 0) {
								rects[j].top = rects[j - 1].bottom + rowGap;
								rects[j].bottom = rects[j].top + maxHeight;
							}
						} else {
							if (j == 0) {
								rects[j].top = edgePadding + paddingY;
								rects[j].bottom = rects[j].top + maxHeight;
							} else {
								rects[j].top = rects[j - 1].bottom + paddingY;
								rects[j].bottom = rects[j].top + maxHeight;
							}
						}
					} else {
						if (j == 0) {
							rects[j].top = edgePadding;
							rects[j].bottom = rects[j].top + maxHeight;
						} else {
							rects[j].top = rects[j - 1].bottom + rowGap;
							rects[j].bottom = rects[j].top + maxHeight;
						}
					}
					// Left rects keep their left edge and right rects keep their right edge, so
					// both columns hug the outer margins.
					if (i == 0) {
						rects[j].right = rects[j].left + leftMaxWidth;
					} else {
						rects[j].left = rects[j].right - rightMaxWidth;
					}
				}
			}
		}

		for (int i = 0; i < leftOptions.size(); i++) {
			Option option = leftOptions.get(i);
			// Views receive content and bounds only after all rects are final.
			leftItemViews[i].loadContent(option.content, itemRects[0][i]);
			leftItemViews[i].setBounds(itemRects[0][i]);
		}

		for (int i = 0; i < rightOptions.size(); i++) {
			Option option = rightOptions.get(i);
			rightItemViews[i].loadContent(option.content, itemRects[1][i]);
			rightItemViews[i].setBounds(itemRects[1][i]);
		}
	}

	/**
	 * 返回组件的内容高度。
	 */
	@Override
	public int getContentHeight() {
		// Adds edgePadding above and below the laid-out columns.
		return contentHeight + edgePadding * 2;
	}

	@Override
	public int getContentWidth() {
		// Page width minus the block's left and right padding.
		return getPageConfig().getPageWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 处理触摸事件。
	 */
	@Override
	public boolean onTouchEvent(int eventAction, float x, float yOut) {
		boolean ret = true;
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Re-read on every tap so a page switched to read-only stops accepting links.
			interactive = getPageConfig().isEditable();
			// While an animation runs or the page is read-only, the tap goes to the parent
			// handler.
			if (isIdle == false || interactive == false) {
				ret = super.onTouchEvent(eventAction, x, yOut);
				break;
			}
			RichTextItem tmpItem = findItemAt(x, yOut);
			if (tmpItem != null) {
				// With nothing active, the tapped item becomes active on either side and
				// refreshLinkable highlights its possible partners.
				if (getActiveItem() == null) { // 设置第一个激活item
					for (int i = 0; i < leftItemViews.length; i++) {
						leftItemViews[i].setSelected(false);
					}
					for (int i = 0; i < rightItemViews.length; i++) {
						rightItemViews[i].setSelected(false);
					}
					activeItem = tmpItem;
					activeItem.setSelected(true);
					refreshLinkable(activeItem, null);
				} else { // 当前已有激活的item
					// 当点击同一个激活item时，清除激活
					if (tmpItem == activeItem) {
						// Tapping the active item again clears the selection.
						activeItem.setSelected(false);
						activeItem = null;
					} else {
						// 变更item激活，连接状态不变
						if (activeItem != null) {
							// A tap in the same column moves the selection; a tap in the other
							// column becomes the link candidate.
							if (activeItem.isInline() == tmpItem.isInline()) {
								activeItem.setSelected(false);
								activeItem = tmpItem;
								activeItem.setSelected(true);
							} else {
								// 当左右侧激活选择到来
								pendingItem = tmpItem;
							}
						}
					}
					// 更新其它可连接的item状态
					if (activeItem != null && refreshLinkable(activeItem, pendingItem) == false) {
						// refreshLinkable reported the candidate unreachable, so the tap changes
						// only the highlights.
						pendingItem = null;
					}
					if (activeItem != null) {
						if (pendingItem != null) {
							activeItem.setSelected(true);
							pendingItem.setSelected(true);
							// 设置动画绘制起止坐标
							if (activeItem.isInline()) {
								// The line runs between the facing edges, lineMargin outside each
								// item, from the active item to the candidate at their vertical
								// centres.
								dragStart.x = (int) activeItem.getBounds().right + lineMargin;
								dragEnd.x = (int) pendingItem.getBounds().left - lineMargin;
							} else {
								dragStart.x = (int) activeItem.getBounds().left - lineMargin;
								dragEnd.x = (int) pendingItem.getBounds().right + lineMargin;
							}
							dragStart.y = (int) activeItem.getBounds().centerY();
							dragEnd.y = (int) pendingItem.getBounds().centerY();
							dragPos[0] = dragStart.x;
							dragPos[1] = dragStart.y;
							// Steps keep a length of stepLength along the line: with dx 300 and dy
							// 400, slope is 4/3, stepX is stepLength * 3/5 and stepY stepLength *
							// 4/5.
							slope = Math.abs(dragStart.y - dragEnd.y) * 1.0f / Math.abs(dragStart.x - dragEnd.x);
							if (dragStart.x < dragEnd.x) {
								stepX = (float) (stepLength * 1.0f / Math.sqrt(Math.pow(slope, 2) + 1));
							} else {
								stepX = -(float) (stepLength * 1.0f / Math.sqrt(Math.pow(slope, 2) + 1));
							}
							if (dragStart.y < dragEnd.y) {
								stepY = Math.abs(slope * stepX);
							} else {
								stepY = -Math.abs(slope * stepX);
							}
							// 判断当前操作是连接还是删除
							dragAction = LinkAction.Add;
							// An existing link between the same two items turns the tap into a
							// removal, and removeIndex records which link.
							for (int i = 0; i < links.size(); i++) {
								RichTextItem[] itemPair = links.get(i).pair;
								if (activeItem.isInline()) {
									if (itemPair[0] == (activeItem) && itemPair[1] == (pendingItem)) {
										dragAction = LinkAction.Remove;
										removeIndex = i;
										break;
									}
								} else {
									if (itemPair[1] == (activeItem) && itemPair[0] == (pendingItem)) {
										dragAction = LinkAction.Remove;
										removeIndex = i;
										break;
									}
								}
							}
							for (int i = 0; i < leftItemViews.length; i++) {
								leftItemViews[i].setHovered(false);
							}
							for (int i = 0; i < rightItemViews.length; i++) {
								rightItemViews[i].setHovered(false);
							}
							// From here draw advances dragPos each frame and calls commitLink once
							// the tip reaches dragEnd.
							isIdle = false;
						}
					} else {
						// With no active item left, every highlight is cleared.
						for (int i = 0; i < leftItemViews.length; i++) {
							leftItemViews[i].setHovered(false);
						}
						for (int i = 0; i < rightItemViews.length; i++) {
							rightItemViews[i].setHovered(false);
						}
					}
				}
			}
			// Every ACTION_UP returns true unless the parent handler was used.
			requestRender();
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 提交所选择的连线；
	 */
	public void commitLink() {
		// Runs only once per pending action: clearing isIdle first makes later calls from draw
		// return at once.
		if (isIdle == false) {
			isIdle = true;
			if (dragAction == LinkAction.Add) {
				if (activeItem != null && pendingItem != null) {
					Link link = new Link();
					// The link is stored left item first, whichever side was tapped first.
					if (activeItem.isInline()) {
						link.pair[0] = activeItem;
						link.pair[1] = (pendingItem);
					} else {
						link.pair[1] = activeItem;
						link.pair[0] = pendingItem;
					}
					links.add(link);
				}
			} else {
				if (removeIndex >= 0) {
					// removeIndex was found in onTouchEvent; it is -1 when no link was matched.
					links.remove(removeIndex);
				}
			}
			activeItem = null;
			pendingItem = null;
			// Pressed marks are rebuilt from scratch so an item is pressed only while it belongs
			// to some link.
			for (int i = 0; i < leftItemViews.length; i++) {
				leftItemViews[i].setPressed(false);
				leftItemViews[i].setSelected(false);
			}
			for (int i = 0; i < rightItemViews.length; i++) {
				rightItemViews[i].setPressed(false);
				rightItemViews[i].setSelected(false);
			}
			for (int i = 0; i < links.size(); i++) {
				RichTextItem[] pair = links.get(i).pair;
				for (int j = 0; j < pair.length; j++) {
					for (int k = 0; k < leftItemViews.length; k++) {
						if (leftItemViews[k] == pair[j]) {
							leftItemViews[k].setPressed(true);
						}
					}
					for (int k = 0; k < rightItemViews.length; k++) {
						if (rightItemViews[k] == pair[j]) {
							rightItemViews[k].setPressed(true);
						}
					}
				}
			}
			// Every add, remove or reload is reported at once through submitAnswer.
			submitAnswer();
			removeIndex = -1;
			// Zeroing the drag points makes dragStart.x equal dragEnd.x and dragPos[0], so draw
			// neither steps nor commits again.
			dragStart.set(0, 0);
			dragEnd.set(0, 0);
			dragPos[0] = 0;
			dragPos[1] = 0;
			requestRender();
		}
	}

	// 连线动画前进一步
	private void stepDrag() {
		// Requesting a render makes draw run again, so the animation drives itself one step per
		// frame.
		dragPos[1] += stepY;
		dragPos[0] += stepX;
		requestRender();
	}

	/**
	 * 布局变化时重新计算item位置，并恢复激活与连线状态。
	 */
	@Override
	public void onLayoutChanged() {
		super.onLayoutChanged();
		// Recomputes the column width from the new available width; layoutItems reuses existing
		// item views and only remeasures and repositions them.
		columnOffset = (getAvailableWidth() - reservedWidth) / 2;
		layoutItems();
		// The active item and both ends of every link are matched by getIndex, so they refer to
		// the views held in the current arrays.
		if (activeItem != null) {
			boolean selected = false;
			for (int i = 0; i < leftItemViews.length; i++) {
				if (activeItem.getIndex() == leftItemViews[i].getIndex()) {
					activeItem = leftItemViews[i];
					leftItemViews[i].setSelected(true);
					selected = true;
					break;
				}
			}
			if (selected == false) {
				for (int i = 0; i < rightItemViews.length; i++) {
					if (activeItem.getIndex() == rightItemViews[i].getIndex()) {
						activeItem = rightItemViews[i];
						rightItemViews[i].setSelected(true);
						break;
					}
				}
			}
		}
		if (links.size() > 0) {
			for (int i = 0; i < links.size(); i++) {
				Link link = links.get(i);
				for (int j = 0; j < leftItemViews.length; j++) {
					if (link.pair[0].getIndex() == leftItemViews[j].getIndex()) {
						link.pair[0] = leftItemViews[j];
						break;
					}
				}
				for (int j = 0; j < rightItemViews.length; j++) {
					if (link.pair[1].getIndex() == rightItemViews[j].getIndex()) {
						link.pair[1] = rightItemViews[j];
						break;
					}
				}
			}
		}
		requestRender();
	}

	/**
	 * 重写父类的draw方法，绘制当前对象。
	 */
	@Override
	public void draw(Canvas canvas) {
		// Item bounds are local to the block, so the block rect's left and top are added when
		// drawing items and lines.
		super.draw(canvas);
		Rect rect = getBlockRect();
		if (leftItemViews != null && rightItemViews != null) {
			for (int i = 0; i < leftItemViews.length; i++) {
				if (leftItemViews[i] != null) {
					leftItemViews[i].draw(canvas, rect.left, rect.top);
				}
			}
			for (int i = 0; i < rightItemViews.length; i++) {
				if (rightItemViews[i] != null) {
					rightItemViews[i].draw(canvas, rect.left, rect.top);
				}
			}

			for (int i = 0; i < links.size(); i++) {
				Link link = links.get(i);
				// Each link runs from the right edge of its left item to the left edge of its
				// right item, lineMargin away from both.
				lineStart.x = (int) link.pair[0].getBounds().right + lineMargin + rect.left;
				lineEnd.x = (int) link.pair[1].getBounds().left - lineMargin + rect.left;
				lineStart.y = (int) link.pair[0].getBounds().centerY() + rect.top;
				lineEnd.y = (int) link.pair[1].getBounds().centerY() + rect.top;
				// While a Remove animation targets this link, it is drawn as a zero-length line at
				// the origin so only the shrinking animated line shows.
				if (activeItem != null && pendingItem != null) {
					if (activeItem.isInline()) {
						if (activeItem == link.pair[0] && pendingItem == link.pair[1]) {
							lineStart.set(0, 0);
							lineEnd.set(0, 0);
						}
					} else {
						if (activeItem == link.pair[1] && pendingItem == link.pair[0]) {
							lineStart.set(0, 0);
							lineEnd.set(0, 0);
						}
					}
				}
				// Editable pages draw links in the neutral colour; read-only pages colour each
				// link by its correct flag.
				interactive = getPageConfig().isEditable();
				if (interactive) {
					connectPaint.setColor(defaultLineColor);
				} else {
					if (link.correct) {
						connectPaint.setColor(rightColor);
					} else {
						connectPaint.setColor(wrongColor);
					}
				}
				canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, connectPaint);
			}

			connectPaint.setColor(defaultLineColor);
			// Add grows the line from dragStart to the tip; Remove draws from the tip to dragEnd,
			// so the removed line shrinks toward its end.
			if (dragAction == LinkAction.Add) {
				canvas.drawLine(dragStart.x + rect.left, dragStart.y + rect.top, dragPos[0] + rect.left, dragPos[1] + rect.top, connectPaint);
			} else {
				canvas.drawLine(dragPos[0] + rect.left, dragPos[1] + rect.top, dragEnd.x + rect.left, dragEnd.y + rect.top, connectPaint);
			}

			// Direction follows the sign of the horizontal run; once the tip passes dragEnd.x the
			// pending action is committed.
			if (dragStart.x < dragEnd.x) {
				if (dragPos[0] < dragEnd.x) {
					stepDrag();
				} else {
					if (isIdle == false) {
						commitLink();
					}
				}
			} else {
				if (dragPos[0] > dragEnd.x) {
					stepDrag();
				} else {
					if (isIdle == false) {
						commitLink();
					}
				}
			}
		}
	}

	public RichTextItem getActiveItem() {
		return activeItem;
	}

	/**
	 * Left items are tested before right ones and the first hit wins; null when nothing is hit or
	 * the arrays were never built.
	 */
	public RichTextItem findItemAt(float x, float y) {
		if (leftItemViews == null || rightItemViews == null) {
			return null;
		}
		for (int i = 0; i < leftItemViews.length; i++) {
			RichTextItem item = leftItemViews[i];
			if (item.hitTest(x, y) != null) {
				return item;
			}
		}
		for (int i = 0; i < rightItemViews.length; i++) {
			RichTextItem item = rightItemViews[i];
			if (item.hitTest(x, y) != null) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 更新可连接item的高亮状态，返回pendingItem是否可与target连接。
	 */
	private boolean refreshLinkable(RichTextItem target, RichTextItem pendingItem) {
		// The pendingItem parameter shadows the field; all hover marks are cleared before new ones
		// are set.
		for (int i = 0; i < leftItemViews.length; i++) {
			leftItemViews[i].setHovered(false);
		}
		for (int i = 0; i < rightItemViews.length; i++) {
			rightItemViews[i].setHovered(false);
		}

		boolean ret = false;
		if (target != null) {
			// A target that already has a link can reach only its current partners, so tapping one
			// of them removes that link.
			if (target.isPressed()) {
				List<Integer> exclusion = new ArrayList<Integer>();
				for (int i = 0; i < links.size(); i++) {
					RichTextItem[] pair = links.get(i).pair;
					RichTextItem left, right;
					if (target.isInline()) {
						left = pair[0];
						right = pair[1];
					} else {
						left = pair[1];
						right = pair[0];
					}
					if (left == target) {
						exclusion.add(right.getIndex());
						if (pendingItem != null && right == pendingItem) {
							ret = true;
						}
					}
				}
				if (target.isInline()) {
					for (int i = 0; i < exclusion.size(); i++) {
						int id = exclusion.get(i);
						for (int j = 0; j < rightItemViews.length; j++) {
							if (id == rightItemViews[j].getIndex()) {
								rightItemViews[j].setHovered(true);
							}
						}
					}
				} else {
					for (int i = 0; i < exclusion.size(); i++) {
						int id = exclusion.get(i);
						for (int j = 0; j < leftItemViews.length; j++) {
							if (id == leftItemViews[j].getIndex()) {
								leftItemViews[j].setHovered(true);
							}
						}
					}
				}
			} else {
				// An unlinked target can reach every unlinked item on the other side; linked items
				// there stay reachable only if paired with the target.
				if (target.isInline()) {
					for (int i = 0; i < rightItemViews.length; i++) {
						RichTextItem item = rightItemViews[i];
						if (item.isPressed() == false) {
							item.setHovered(true);
							if (pendingItem == item) {
								ret = true;
							}
						} else {
							for (int j = 0; j < links.size(); j++) {
								RichTextItem[] pair = links.get(j).pair;
								if (target == pair[0]) {
									if (rightItemViews[i] == pair[1]) {
										rightItemViews[i].setHovered(true);
										if (pendingItem == rightItemViews[i]) {
											ret = true;
										}
									}
								}
							}
						}
					}
				} else {
					for (int i = 0; i < leftItemViews.length; i++) {
						RichTextItem item = leftItemViews[i];
						if (item.isPressed() == false) {
							item.setHovered(true);
							if (pendingItem == item) {
								ret = true;
							}
						} else {
							for (int j = 0; j < links.size(); j++) {
								RichTextItem[] pair = links.get(j).pair;
								if (target == pair[1]) {
									if (leftItemViews[i] == pair[0]) {
										leftItemViews[i].setHovered(true);
										if (pendingItem == leftItemViews[i]) {
											ret = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 提交答案。
	 */
	public void submitAnswer() {
		// Builds one group per left option, holding the ids of every right item linked to it.
		AnswerGroup[] answers = new AnswerGroup[leftOptions.size()];
		for (int i = 0; i < answers.length; i++) {
			answers[i] = new AnswerGroup();
			answers[i].optionId = leftOptions.get(i).itemId;
		}
		for (int i = 0; i < answers.length; i++) {
			for (int j = 0; j < links.size(); j++) {
				RichTextItem[] pair = links.get(j).pair;
				if (pair[0].getIndex() == answers[i].optionId) {
					answers[i].selectedIds.add(pair[1].getIndex());
				}
			}
		}
		// Empty groups add nothing and the others add a trailing comma, which is then cut, giving
		// for example "1":[2,5],"3":[4].
		String result = "";
		for (int i = 0; i < answers.length; i++) {
			if (TextUtils.isEmpty(answers[i].toString())) {
				result += answers[i].toString();
			} else {
				result += answers[i].toString() + ",";
			}
		}
		if (!TextUtils.isEmpty(result)) {
			result = result.substring(0, result.length() - 1);
		}

		// Links are joined as "left,right,correct" with ";" between them, the format the 303
		// branch of loadAnswers parses.
		String rightResult = "";
		for (int i = 0; i < links.size(); i++) {
			RichTextItem[] pair = links.get(i).pair;
			boolean flag = links.get(i).correct;
			if (i < links.size() - 1) {
				rightResult += pair[0].getIndex() + "," + pair[1].getIndex() + "," + flag + ";";
			} else {
				rightResult += pair[0].getIndex() + "," + pair[1].getIndex() + "," + flag;
			}
		}
		// Each sendCommand clears ignoreEvent before dispatching.
		sendCommand(303, rightResult);
		sendCommand(300, "{" + result + "}");
	}

	private void sendCommand(int cmd, String content) {
		// The listener skips the next event it receives after this flag is cleared.
		ignoreEvent = false;
		getPageConfig().dispatchEvent(cmd, content);
	}

	public enum LinkAction {
		Add, Remove
	}

	public class Link {
		/**
		 * Index 0 is the left item and index 1 the right item once the link is built.
		 */
		RichTextItem[] pair = new RichTextItem[2];
		boolean correct = true;
	}

	public class Option {
		String content;
		int itemId;
	}

	public class AnswerGroup {
		int optionId = -1;
		/**
		 * A TreeSet keeps right ids unique and in ascending order.
		 */
		TreeSet<Integer> selectedIds = new TreeSet<Integer>();

		@Override
		public String toString() {
			// Returns an empty string when the option id is negative or nothing is selected;
			// otherwise e.g. "1":[2,5], with the last comma of the id list cut.
			String str = "";
			if (optionId >= 0) {
				if (!selectedIds.isEmpty()) {
					str = "\"" + optionId + "\":[";
					Iterator<Integer> itr = selectedIds.iterator();
					while (itr.hasNext()) {
						str += itr.next() + ",";
					}
					str = str.substring(0, str.length() - 1);
					str += "]";
				}
			}
			return str;
		}
	}
}
