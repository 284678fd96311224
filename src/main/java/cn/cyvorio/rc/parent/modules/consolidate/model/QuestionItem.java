/*
 * Base row model shared by header and recommendation items; itemType picks the view type through
 * ConsolidateAdapter.getItemType.
 */
package cn.cyvorio.rc.parent.modules.consolidate.model;

import cn.cyvorio.homeworkquestion.model.Question;

public class QuestionItem {

    public int position;

    // 0: header question, 1: recommended question
    public int itemType = 0;

    public Question question;
}
