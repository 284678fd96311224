/*
 * Abstract base for laid-out content nodes: each block holds its page config, a position (left,
 * top, height), margins, padding, text and an optional list of children, while subclasses supply
 * the content width and height. getLabelRect and getBounds derive the content rectangle and the
 * margin-box rectangle from that state and the page config's vertical alignment. Both return a
 * reused Rect, so a caller must copy it to keep it. setPageContext, findItemById, collectItems and
 * onStop recurse depth-first through the children. The invalidate methods post redraw requests to
 * the page config's target and do nothing while no page config is set.
 */
package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

/**
 * A block is a piece of content of the text.
 */
public abstract class Block<T extends Block> implements Bounded, Cloneable {
	
	/**
	 * Default bottom margin that the constructor gives every new block; setMargins replaces it.
	 */
	private static int defaultSize = Dimens.UNIT;

	private Paint debugPaint;

	private PageConfig pageContext;
	private int left, top, height;
	private int marginLeft = 0, marginTop = 0, marginRight = 0, marginBottom = 0;
	private int paddingX = 0, paddingY = 0;

	private String text;
	private boolean focused = false;
	/**
	 * Reused by every getLabelRect call, so the returned rect changes on the next call.
	 */
	private Rect labelRect = new Rect();
	private Rect bodyRect = new Rect();
	
	/**
	 * setChildren can replace this with null, so every traversal checks for null and addChild
	 * recreates the list.
	 */
	private List<T> children = new ArrayList<>();
	private Block prev = null;
	private Block next = null;
	private Block parent = null;
	
	/**
	 * When false, getLabelRect and getBounds ignore the page's vertical alignment and place the
	 * block at its top.
	 */
	private boolean aligned = true;
	/**
	 * Set by setFocused and read by isEnabled; setActive ignores calls while it is false.
	 */
	private boolean focusable = false;
	
	private Style touchListener;

	/**
	 * Creates a block with the page config and content.
	 * 
	 * @param content
	 *            the text content of the block.
	 */
	public Block(PageConfig pageContext, String content) {
		this.pageContext = pageContext;
		this.text = content;
		marginBottom = defaultSize;
		
		// Debug mode is read once at construction; drawDebug creates debugPaint if the page config
		// turns debug on later.
		if (isDebug()) {
			debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			debugPaint.setColor(Color.BLACK);
			debugPaint.setStyle(Paint.Style.STROKE);
		}
	}

	public String getText() {
		return text;
	}

	public PageConfig getPageContext() {
		return pageContext;
	}

	/**
	 * Pushes the new config down the whole subtree, so children resolve alignment, debug mode and
	 * invalidation against the same page.
	 */
	public void setPageContext(PageConfig pageContext) {
		this.pageContext = pageContext;
		List<T> children = getChildren();
		if (children != null && !children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).setPageContext(pageContext);
			}
		}
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getLeft() {
		return this.left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getTop() {
		return this.top;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return this.height;
	}

	public void setMargins(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
	}

	public void setPadding(int paddingX, int paddingY) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
	}
	
	public int getMarginLeft() {
		return marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public int getPaddingX() {
		return paddingX;
	}

	public int getPaddingY() {
		return paddingY;
	}

	/**
	 * Content height plus the vertical margins; padding is not counted.
	 */
	public int getTotalHeight() {
		return getContentHeight() + marginTop + marginBottom;
	}
	
	public int getTotalWidth() {
	    return getContentWidth() + marginLeft + marginRight;
	}
	
	public void setAligned(boolean aligned) {
		this.aligned = aligned;
	}

	public void drawDebug(Canvas canvas) {
		if (isDebug()) {
			if (debugPaint == null) {
				debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				debugPaint.setColor(Color.BLACK);
				debugPaint.setStyle(Paint.Style.STROKE);
			}
			canvas.drawRect(getLabelRect(), debugPaint);
			canvas.drawRect(getBounds(), debugPaint);
		}
	}

	public void onLayout() {
	}

	public void addChild(T block) {
		if (children == null) {
			children = new ArrayList<T>();
		}
		children.add(block);
	}
	
	public void setChildren(List<T> children) {
	    this.children = children;
	}
	
	public List<T> getChildren() {
		return children;
	}
	
	public abstract int getContentWidth();
	
	public abstract int getContentHeight();
	
	/**
	 * Content rectangle, inset horizontally by marginLeft: for left 10, marginLeft 4 and content
	 * width 50 it spans 14 to 64.
	 */
	public Rect getLabelRect() {
		int left = this.left + marginLeft;
		int right = left + getContentWidth();

		PageConfig.Alignment verticalAlignment = getPageContext()
				.getVerticalAlignment();
		int height = getContentHeight();
		int top;
		if (verticalAlignment == PageConfig.Alignment.TOP || !aligned) {
			top = this.top + marginTop;
		} else if (verticalAlignment == PageConfig.Alignment.CENTER) {
			// Shift binds looser than subtraction, so this is (height - contentHeight) / 2: with
			// top 100, height 40 and content height 20 the label starts at 110, and marginTop is
			// not added.
			top = this.top + (getHeight() - height >> 1);
		} else {
			// Bottom alignment keeps the content marginBottom above the block's bottom edge: top
			// 100, height 40, content 20 and marginBottom 2 give 118.
			top = this.top + getHeight() - height - marginBottom;
		}
		labelRect.set(left, top, right, top + height);
		return labelRect;
	}

	@Override
	public Rect getBounds() {
		// The margin box starts at left itself, not at left + marginLeft, and spans the content
		// plus all four margins.
		int left = this.left;
		int right = left + getContentWidth() + marginLeft + marginRight;

		int top;
		PageConfig.Alignment verticalAlignment = getPageContext()
				.getVerticalAlignment();
		int height = getContentHeight();
		if (verticalAlignment == PageConfig.Alignment.TOP || !aligned) {
			top = this.top;
		} else if (verticalAlignment == PageConfig.Alignment.CENTER) {
			// Centered like the label rect, then moved up by marginTop so the box includes the top
			// margin.
			top = this.top + (getHeight() - height >> 1) - marginTop;
		} else {
			top = this.top + getHeight() - height - marginTop - marginBottom;
		}
		bodyRect.set(left, top, right, top + height + marginTop + marginBottom);

		return bodyRect;
	}

	/**
	 * Always reports the event as not consumed; subclasses call this first and then add their own
	 * handling.
	 */
	public boolean handleEvent(int event, float x, float y) {
		if (isDebug()) {
			logDebug("onEvent: " + event);
		}

		return false;
	}

	public void invalidateContent() {
	    if(pageContext != null) {
	        pageContext.getTarget().postInvalidate();
	    }
	}
	
	/**
	 * Invalidates the bounds of this block.
	 */
	public void invalidateBody() {
	    if(pageContext != null) {
	        pageContext.getTarget().postInvalidate(getBounds());
	    }
	}
	
	public void invalidateAll() {
	    if(pageContext != null) {
            // Casts null to Rect to select the Rect overload, unlike invalidateContent, which
            // calls the no-argument form.
            pageContext.getTarget().postInvalidate((Rect) null);
        }
	}

	public boolean isDebug() {
		return pageContext != null ? pageContext.isDebug() : false;
	}

	protected void logDebug(String message) {
		Log.v("CYBlock", message);
	}

	@Override
	public void setActive(boolean selected) {
		// A disabled block keeps its previous selected state.
		if (!isEnabled()) {
			return;
		}

		this.focused = selected;

		if (isDebug()) {
			logDebug("rect: " + getBounds().toString() + ", focus: " + selected);
		}
	}

	@Override
	public boolean isSelected() {
		return focused;
	}

	@Override
	public void setFocused(boolean focused) {
		this.focusable = focused;
	}

	@Override
	public boolean isEnabled() {
		return focusable;
	}

	public void onPageSet(int pageIndex) {
	}
	
    /**
     * Searches depth-first and returns the first match. A block with children answers only through
     * them and returns null if none match, so its own page index is never checked. A leaf matches
     * when it is a PageItem whose page index equals id; an ElementContainer leaf delegates to
     * getChildAt(id).
     */
    public PageItem findItemById(int id) {
	    List<T> children = getChildren();
	    if (children != null && !children.isEmpty()) {
	        for (int i = 0; i < children.size(); i++) {
                PageItem item = children.get(i).findItemById(id);
                if(item != null) {
                    return item;
                }
            }
            return null;
	    }
	    
	    if(this instanceof PageItem && ((PageItem)this).getPageIndex() == id) {
	        return ((PageItem)this);
	    }
	    
	    if(this instanceof ElementContainer) {
	        return ((ElementContainer)this).getChildAt(id);
	    }

	    return null;
	}
	
	/**
	 * Appends leaves in tree order; only blocks without children add anything. A PageItem adds
	 * itself and an ElementContainer adds its whole child list when that list is non-null.
	 */
	public void collectItems(List<PageItem> items) {
        List<T> children = getChildren();
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).collectItems(items);
            }
        } else {
            if (this instanceof PageItem) {
                items.add((PageItem) this);
            } else if (this instanceof ElementContainer) {
                List<PageItem> list = ((ElementContainer) this).getChildren();
                if (list != null) {
                    items.addAll(list);
                }
            }
        }
    }
    
    
    public boolean isSelectable() {
        return true;
    }

    public boolean isOverlay() {
        return false;
    }
    
    public void setTouchListener(Style listener) {
        touchListener = listener;
    }
    
    public Style getTouchListener() {
        return touchListener;
    }
    
    public void onStop() {
        List<T> children = getChildren();
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).onStop();
            }
        }
    }
    
    public int measureHeight(Paint paint) {
        // Line height of the paint, as reported by the shared TextMeasurer.
        return TextMeasurer.getInstance().getHeight(paint);
    }
    
    public int measureWidth(Paint paint, String text) {
        // Measured width truncated toward zero to whole pixels.
        return (int) TextMeasurer.getInstance().measureText(paint, text);
    }

    /**
     * Sibling links are set only through these setters; addChild does not maintain them.
     */
    public Block getPrev() {
        return prev;
    }

    public void setPrev(Block prev) {
        this.prev = prev;
    }
    
    public Block getNext() {
        return next;
    }

    public void setNext(Block next) {
        this.next = next;
    }
    
    public void setParent(Block parent) {
	    this.parent = parent;
	}
}
