/*
 * Paints one PageItem as a labelled box with a blinking cursor bar. draw runs a fixed sequence:
 * apply the page's formula color, fill the background when the item is not selected, stroke the
 * border, draw the cursor bar, then draw the item's label, or its description when the label is
 * empty. The paints are copied from the page config's text paint at construction. updateMetrics
 * caches the font metrics, so it must run again after either text paint changes size or typeface.
 * Blinking runs on a main-looper Handler: message 1 flips blinkOn, requeues itself every 500 ms
 * and requests a redraw, until setBlinking(false) or stopBlink removes it.
 */
package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.coretext.support.TextMeasurer;

public class BlockRenderer implements Face {
	protected Paint textPaint, highlightPaint, separatorPaint, backgroundPaint, borderPaint, underlinePaint;

	/** Font metrics of the text and highlight paints. */
	protected Paint.FontMetrics textMetrics, highlightMetrics;
	protected PageConfig context = null;
	private Handler handler;

	protected PageItem item;
	/**
	 * Cursor visibility, flipped by each blink message; drawSeparator draws the bar only while
	 * this is true.
	 */
	protected boolean blinkOn = false;

	public BlockRenderer(PageConfig ctx, PageItem item) {
		context = ctx;
		this.item = item;

		initPaints();
	}

	protected void initPaints() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.set(context.getTextPaint());

		// The highlight paint starts as a copy of the text paint.
		highlightPaint = new Paint(textPaint);

		separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		separatorPaint.setStrokeWidth(Dimens.UNIT * 2);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.GRAY);

		underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		underlinePaint.set(textPaint);
		underlinePaint.setStrokeWidth(Dimens.UNIT);

		updateMetrics();

		// Bound to the main looper, so blink toggles and redraw requests run on the UI thread
		// whichever thread calls setBlinking.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				handleBlinkMessage(msg);
			}
		};
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public Paint getHighlightPaint() {
		return highlightPaint;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public void updateMetrics() {
		highlightMetrics = highlightPaint.getFontMetrics();
		textMetrics = textPaint.getFontMetrics();
	}
	
	@Override
	public void draw(Canvas canvas, Rect bounds, Rect rect) {
		applyColor();

		drawBackground(canvas, bounds, rect);
		drawBorder(canvas, bounds, rect);
		drawSeparator(canvas, bounds, rect);

		if (TextUtils.isEmpty(getText())) {
			drawSubText(canvas, bounds, rect);
		} else {
			drawText(canvas, getText(), bounds, rect, isUnderlined());
		}
	}

	protected void drawBorder(Canvas canvas, Rect bounds, Rect rect) {
		canvas.drawRect(bounds, borderPaint);
	}

	protected void drawBackground(Canvas canvas, Rect bounds, Rect rect) {
		if (!item.isSelected()) {
			canvas.drawRect(bounds, backgroundPaint);
		}
	}

	/**
	 * Draws the cursor just right of the centered label, or at the right edge when the label
	 * overflows. For rect left 20, width 100 and label width 60, the label spans 40 to 100 and x
	 * becomes 100 + UNIT; an empty label puts it at the rect's center.
	 */
	protected void drawSeparator(Canvas canvas, Rect bounds, Rect rect) {
		if (item.isFocusable()) {
			if (item.isSelected()) {
				if (blinkOn) {
					float x;
					float l;
					String text = getText();
					if (!TextUtils.isEmpty(text)) {
						l = TextMeasurer.getInstance().measureText(textPaint, text);
						if (l > rect.width()) {
							x = rect.right;
						} else {
							x = (l + rect.width()) / 2 + rect.left;
						}
					} else {
						x = rect.width() / 2 + rect.left;
					}
					x += Dimens.UNIT;
					int height = TextMeasurer.getInstance().getHeight(textPaint);
					// Insets the bar so it roughly spans the text height; when the rect is too
					// short for that inset, a fixed 2 UNIT inset is used instead.
					int offset = (rect.height() - height) / 2 - Dimens.UNIT * 2;
					if (offset <= 0) {
						offset = Dimens.UNIT * 2;
					}
					canvas.drawLine(x, rect.top + offset, x, rect.bottom - offset, separatorPaint);
				}
			}
		}
	}

	protected void drawText(Canvas canvas, String text, Rect bounds, Rect rect, boolean underline) {
		if (!TextUtils.isEmpty(text)) {
			float l = TextMeasurer.getInstance().measureText(textPaint, text);
			float x;
			// A label that fits is centered. A wider one is right-aligned and overflows to the
			// left: width 150 in a rect from 20 to 120 starts at -30, and the clip hides the
			// overflow.
			if (l > rect.width()) {
				x = rect.right - l;
			} else {
				x = (rect.width() - l) / 2 + rect.left;
			}
			canvas.save();
			canvas.clipRect(rect);
			float y;
			PageConfig.Alignment align = context.getVerticalAlignment();
			if (align == PageConfig.Alignment.TOP) {
				// The baseline lies one line height below the top, lifted by the font's bottom
				// metric so descenders stay inside the rect.
				y = rect.top + TextMeasurer.getInstance().getHeight(textPaint) - textMetrics.bottom;
			} else if (align == PageConfig.Alignment.CENTER) {
				y = rect.top + (rect.height() + TextMeasurer.getInstance().getHeight(textPaint)) / 2 - textMetrics.bottom;
			} else {
				y = rect.bottom - textMetrics.bottom;
			}
			canvas.drawText(text, x, y, textPaint);
			canvas.restore();
			// The underline is drawn after restore, so it is not clipped to rect; it sits one UNIT
			// below the descent.
			if (underline) {
				y += textMetrics.descent + Dimens.UNIT;
				canvas.drawLine(x, y, x + l, y, underlinePaint);
			}
		}
	}

	protected void drawSubText(Canvas canvas, Rect bounds, Rect rect) {
		if (!TextUtils.isEmpty(item.getDescription())) {
			float l = TextMeasurer.getInstance().measureText(highlightPaint, item.getDescription());
			float x;
			if (l > rect.width()) {
				x = rect.right - l;
			} else {
				x = (rect.width() - l) / 2 + rect.left;
			}
			canvas.save();
			canvas.clipRect(rect);
			// The baseline is fixed at highlightMetrics.bottom above the rect's bottom, so the
			// description is bottom-aligned whatever the page alignment.
			canvas.drawText(item.getDescription(), x, rect.bottom - highlightMetrics.bottom, textPaint);
			canvas.restore();
		}
	}

	private void handleBlinkMessage(Message msg) {
		switch (msg.what) {
		case 1:

			blinkOn = !blinkOn;

			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 500);

			if (context != null) {
				context.getTarget().postInvalidate((Rect) null);
			}
			break;
		}
	}

	public String getText() {
		if (item != null) {
			return item.getLabel();
		} else {
			return null;
		}
	}

	public boolean isUnderlined() {
		return item != null ? item.isCurrent() : false;
	}

	private void applyColor() {
		FormulaInfo info = context.getFormulaInfo(item.getPageIndex());
		// A color of -1 means no override; because textPaint is never reset, it keeps whatever
		// color was last applied.
		if (info != null && info.getColor() != -1) {
			textPaint.setColor(info.getColor());
		}
	}

	@Override
	public void setBlinking(boolean blinking) {
		if (blinking) {
			// Clears any pending message first, so repeated calls never run two blink chains;
			// delay 0 makes the first toggle happen on the next looper pass.
			handler.removeMessages(1);
			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 0);
		} else {
			handler.removeMessages(1);
		}
	}

	@Override
	public void stopBlink() {
		handler.removeMessages(1);
	}
}
