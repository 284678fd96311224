/*
 * Renders the graded result of an arrange question as a vertical stack: an optional stem text,
 * then one three-column grid per drag item. For each DragItem, it looks up the expected zone
 * (q_drop_yes) and the student's zone (q_drop_now) that share its dropId. Each expected key
 * becomes a cell marked right if the student's zone holds the same key and error if not. The cell
 * text comes from the OptionItem whose id equals the key. addSelectionGrid measures every cell's
 * text at column width first, so all cells in a grid share one height. Each show method clears
 * earlier views before it builds new ones.
 */
package cn.cyvorio.homeworkquestion.widgets.arrange;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyvorio.homeworkquestion.model.OptionItem;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class ArrangeResultLayout extends LinearLayout {

    /**
     * Kept for creating child views; it is the context passed to super.
     */
    private Context context;

    public ArrangeResultLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ArrangeResultLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 显示排列题结果
     */
    public void showArrangeResult(String q_tv, String q_drag_items, List<OptionItem> dragItems, String q_drop_yes, String q_drop_now) {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        // When no drag JSON is passed, it is cut out of q_tv, so q_tv must then be non-null.
        if(TextUtils.isEmpty(q_drag_items)){
            int start = q_tv.indexOf("#{\"drag\"");
            int end = q_tv.indexOf("\"drag\"}");
            // "\"drag\"}#".length() is 8, so the cut runs one character past the 7-character
            // closing marker, taking in the trailing '#'.
            if(start >= 0 && end > 0){
                q_drag_items = q_tv.substring(start, end + "\"drag\"}#".length());
            }else{
                // Fallback for an object opened by "type":"drag". The first "]}#" after start
                // closes it, and 3 is added so those characters are kept.
                start = q_tv.indexOf("#{\"type\":\"drag\"");
                end = q_tv.indexOf("]}#", start);
                if(start >= 0 && end > 0){
                    q_drag_items = q_tv.substring(start, end + "]}#".length());
                }
            }
        }
        // The stem is added only if some text remains once the drag JSON is removed.
        if (!TextUtils.isEmpty(ArrangeParser.removeText(q_tv, q_drag_items))) {
            QuestionTextView questionTextView = new QuestionTextView(context);
            questionTextView.getBuilder(ArrangeParser.removeText(q_tv, q_drag_items)).setTextColor(0xFF5C6166).setTextSize(DensityUtils.dip2px(4.5f)).build();
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(questionTextView, lp);
        }
        List<ArrangeParser.DragItem> dragItemList = ArrangeParser.parseDragItems(q_drag_items);

        List<ArrangeParser.DropZone> dropYesList = ArrangeParser.parseDropZones(q_drop_yes);
        List<ArrangeParser.DropZone> dropNowList = ArrangeParser.parseDropZones(q_drop_now);
        // Drag items come back sorted by id, so the grids appear in id order.
        for (int i = 0; i < dragItemList.size(); i++) {
            List<SelectionLayout.SelectionItem> items = new ArrayList<>();
            int dropId = dragItemList.get(i).id;
            ArrangeParser.DropZone ansDropZone = null;
            ArrangeParser.DropZone nowDropZone = null;
            // If several zones share the dropId, the last one wins, because the variable is only
            // overwritten on a match.
            for (ArrangeParser.DropZone dropZone : dropYesList) {
                ansDropZone = dropZone.dropId == dropId ? dropZone : ansDropZone;
            }
            for (ArrangeParser.DropZone dropZone : dropNowList) {
                nowDropZone = dropZone.dropId == dropId ? dropZone : nowDropZone;
            }
            // A drag item that lacks either an expected or a current zone gets no grid at all.
            if (ansDropZone != null && nowDropZone != null) {
                for (String key : ansDropZone.answers) {
                    boolean contains = false;
                    for (String k2 : nowDropZone.answers) {
                        // equals is used, so a current answer counts only if it matches the
                        // expected key exactly. Order is not checked, only presence.
                        contains = k2.equals(key) ? true : contains;
                    }
                    // Cells follow the order of the expected keys; keys the student placed that
                    // are not expected produce no cell.
                    SelectionLayout.SelectionItem item = new SelectionLayout.SelectionItem();
                    if (contains) {
                        item.state = SelectionLayout.SelectionItem.STATE_RIGHT;
                    } else {
                        item.state = SelectionLayout.SelectionItem.STATE_ERROR;
                    }
                    item.content = findDragContent(dragItems, key);
                    items.add(item);
                }
                addSelectionGrid(dragItemList.get(i).content, items);
            }
        }
    }

    /**
     * 显示排列题结果（不含题干）
     */
    public void showArrangeAnswerResult(String q_drag_items, List<OptionItem> dragItems, String q_drop_yes, String q_drop_now) {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        List<ArrangeParser.DragItem> dragItemList = ArrangeParser.parseDragItems(q_drag_items);

        List<ArrangeParser.DropZone> dropYesList = ArrangeParser.parseDropZones(q_drop_yes);
        List<ArrangeParser.DropZone> dropNowList = ArrangeParser.parseDropZones(q_drop_now);
        for (int i = 0; i < dragItemList.size(); i++) {
            List<SelectionLayout.SelectionItem> items = new ArrayList<>();
            int dropId = dragItemList.get(i).id;
            ArrangeParser.DropZone ansDropZone = null;
            ArrangeParser.DropZone nowDropZone = null;
            for (ArrangeParser.DropZone dropZone : dropYesList) {
                ansDropZone = dropZone.dropId == dropId ? dropZone : ansDropZone;
            }
            for (ArrangeParser.DropZone dropZone : dropNowList) {
                nowDropZone = dropZone.dropId == dropId ? dropZone : nowDropZone;
            }
            if (ansDropZone != null && nowDropZone != null) {
                for (String key : ansDropZone.answers) {
                    boolean contains = false;
                    for (String k2 : nowDropZone.answers) {
                        contains = k2.equals(key) ? true : contains;
                    }
                    SelectionLayout.SelectionItem item = new SelectionLayout.SelectionItem();
                    if (contains) {
                        item.state = SelectionLayout.SelectionItem.STATE_RIGHT;
                    } else {
                        item.state = SelectionLayout.SelectionItem.STATE_ERROR;
                    }
                    item.content = findDragContent(dragItems, key);
                    items.add(item);
                }
                addSelectionGrid(dragItemList.get(i).content, items);
            }
        }
    }

    /**
     * 显示已选择的选项
     */
    public void setSelectionAns(List<OptionItem> dragItems) {
        removeAllViews();
        List<SelectionLayout.SelectionItem> items = new ArrayList<>();
        for (OptionItem item : dragItems) {
            SelectionLayout.SelectionItem selectionItem = new SelectionLayout.SelectionItem();
            selectionItem.state = SelectionLayout.SelectionItem.STATE_ONLY_LOOK;
            selectionItem.content = item.content;
            items.add(selectionItem);
        }
        addSelectionGrid("", items);
    }


    /**
     * Returns the content of the first option whose id equals key, or "" if the list is null or
     * nothing matches. Empty content is skipped when cell heights are measured.
     */
    private String findDragContent(List<OptionItem> dragItems, String key) {
        if (dragItems != null) {
            for (OptionItem item : dragItems) {
                if (key.equals(item.id)) {
                    return item.content;
                }
            }
        }
        return "";
    }

    /**
     * Each QuestionTextView built here is only used to measure height and is never added to the
     * layout.
     */
    private void addSelectionGrid(String title, List<SelectionLayout.SelectionItem> items) {
        // 每列可用宽度，一行三列
        int gridWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(125f)) / 3;
        int maxHeight = 0;
        QuestionTextView questionTextView = null;
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(items.get(i).content)) {
                questionTextView = new QuestionTextView(context);

                CYSinglePageView.Builder sb = questionTextView.getBuilder(items.get(i).content);
                sb.setTextSize(Dimens.DP * 15);
                sb.setWidth(gridWidth).build();
                // The tallest text sets maxHeight. If every content is empty it stays 0, and cells
                // get only the fixed padding height from SelectionItemViewHolder.bind.
                maxHeight = Math.max(maxHeight, sb.getPageBlock().getContentHeight());
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = Dimens.DP * 5;
        SelectionLayout selectionLayout = new SelectionLayout(context, title, maxHeight, items);
        addView(selectionLayout, lp);
    }
}
