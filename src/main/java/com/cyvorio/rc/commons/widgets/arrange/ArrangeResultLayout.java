/*
 * Builds rows that show the results of an arrange question. Each public method first removes every
 * child view, then adds one SelectionLayout row at a time. showDropResult marks each expected item
 * of a drop slot as matched or not against the dragged answers. showDragResult lists each drag
 * group's items, and setSelectionAns shows one untitled row of all items. Item ids become display
 * text through the item list, and a row's height is its tallest text laid out at a third of the
 * screen width minus 125dp.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.player.question.QuestionConfig;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class ArrangeResultLayout extends LinearLayout {
    private Context context;
    public ArrangeResultLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ArrangeResultLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Each call replaces all rows. Items are marked type 1 when a dragged id equals the
     * expected id, otherwise type 2.
     */
    public void showDropResult(String dropJson, List<QuestionConfig.QuestionItem> items, String ansJson, String dragJson, boolean autoRemove) {
        removeAllViews();

        // dropJson uses the '#'-wrapped {"drag":[...]} form, so slots come back sorted by id.
        // ansJson and dragJson are both arrays of drop_id and result entries.
        List<ArrangeDataParser.DragItem> drops = ArrangeDataParser.parseDragItems(dropJson);
        List<ArrangeDataParser.DropAnswer> ansList = ArrangeDataParser.parseDropAnswers(ansJson);
        List<ArrangeDataParser.DropAnswer> dragAnsList = ArrangeDataParser.parseDropAnswers(dragJson);

        for (int i = 0; i < drops.size(); i++) {
            List<SelectionLayout.ResultItem> result = new ArrayList<>();
            int dropId = drops.get(i).id;
            ArrangeDataParser.DropAnswer ans = null;
            ArrangeDataParser.DropAnswer dragAns = null;
            // If several entries share a drop id, the last one wins.
            for (ArrangeDataParser.DropAnswer answer : ansList) {
                if(answer.dropId == dropId) ans = answer;
            }
            for (ArrangeDataParser.DropAnswer answer : dragAnsList) {
                if(answer.dropId == dropId) dragAns = answer;
            }
            // A slot with no expected answer still gets a row, with no items in it.
            if(ans != null){
                for (String ansid : ans.results){
                    boolean isAns = false;
                    // This assumes dragJson has an entry for every drop id that ansJson has.
                    for (String dragid : dragAns.results){
                        // An exact match against the expected id.
                        if(dragid.equals(ansid)) isAns = true;
                    }
                    SelectionLayout.ResultItem resultItem = new SelectionLayout.ResultItem();
                    if(isAns){
                        resultItem.type = 1;
                    }else{
                        resultItem.type = 2;
                    }
                    // Unknown ids get empty text, and addSelectionLayout skips empty text when
                    // measuring height.
                    resultItem.text = findContent(items, ansid);
                    result.add(resultItem);
                }
            }
            // The flag passed on is !autoRemove, while read-only rows always pass false.
            addSelectionLayout(drops.get(i).content, result, autoRemove);
        }
    }

    /**
     * Searches in list order and returns the title of the first item with an equal itemId, or ""
     * if none matches.
     */
    private String findContent(List<QuestionConfig.QuestionItem> items, String itemId){
        for (QuestionConfig.QuestionItem item : items){
            if(itemId.equals(item.itemId)){
                return item.itemTitle;
            }
        }
        return "";
    }

    /**
     * Shows every item as type 6 in one row whose title is empty.
     */
    public void setSelectionAns(List<QuestionConfig.QuestionItem> items){
        removeAllViews();

        List<SelectionLayout.ResultItem> resultItems = new ArrayList<>();
        for (QuestionConfig.QuestionItem item : items){
            SelectionLayout.ResultItem resultItem = new SelectionLayout.ResultItem();
            resultItem.type = 6;
            resultItem.text = item.itemTitle;
            resultItems.add(resultItem);
        }
        addReadOnlyLayout("", resultItems);

    }

    /**
     * Matches each drag group by its id against drop_id entries in ansJson, and marks every listed
     * item as type 1. ansJson needs an entry for every drag id.
     */
    public void showDragResult(String dragJson, List<QuestionConfig.QuestionItem> items, String ansJson) {
        removeAllViews();

        List<ArrangeDataParser.DragItem> drags = ArrangeDataParser.parseDragItems(dragJson);
        List<ArrangeDataParser.DropAnswer> ansList = ArrangeDataParser.parseDropAnswers(ansJson);


        for (int i = 0; i < drags.size(); i++) {
            List<SelectionLayout.ResultItem> resultItems = new ArrayList<>();
            int dragId = drags.get(i).id;
            ArrangeDataParser.DropAnswer ans = null;
            for (ArrangeDataParser.DropAnswer answer : ansList) {
                if(answer.dropId == dragId) ans = answer;
            }
            for (String ansid : ans.results){
                SelectionLayout.ResultItem resultItem = new SelectionLayout.ResultItem();
                resultItem.type = 1;
                resultItem.text = findContent(items, ansid);
                resultItems.add(resultItem);
            }
            addReadOnlyLayout(drags.get(i).content, resultItems);
        }
    }

    private void addSelectionLayout(String opt, List<SelectionLayout.ResultItem> ansList, boolean autoRemove){
        // On a 1080 px wide screen where 125dp is 375 px, each item gets (1080 - 375) / 3 = 235
        // px, with integer division.
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(125)) / 3;
        int maxHeight = 0;
        for (int i = 0; i < ansList.size(); i++) {
            if(!TextUtils.isEmpty(ansList.get(i).text)){
                // Lays out each non-empty text at itemWidth and keeps only its page height;
                // maxHeight stays 0 when every text is empty.
                CYSinglePageView.Builder page = new QuestionTextView(context).getPageBuilder(ansList.get(i).text);
                page.setWidth(itemWidth).build();
                maxHeight = Math.max(maxHeight, page.getPage().getHeight());
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        SelectionLayout selectionLayout = new SelectionLayout(context, opt, maxHeight, ansList, !autoRemove);
        addView(selectionLayout, lp);
    }

    /**
     * Measures the same way as addSelectionLayout, but always passes false as the last argument.
     */
    private void addReadOnlyLayout(String opt, List<SelectionLayout.ResultItem> ansList){
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(125)) / 3;
        int maxHeight = 0;
        for (int i = 0; i < ansList.size(); i++) {
            if(!TextUtils.isEmpty(ansList.get(i).text)){
                CYSinglePageView.Builder page = new QuestionTextView(context).getPageBuilder(ansList.get(i).text);
                page.setWidth(itemWidth).build();
                maxHeight = Math.max(maxHeight, page.getPage().getHeight());
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        SelectionLayout selectionLayout = new SelectionLayout(context, opt, maxHeight, ansList, false);
        addView(selectionLayout, lp);
    }
}
