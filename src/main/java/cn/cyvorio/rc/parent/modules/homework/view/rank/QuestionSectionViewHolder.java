/*
 * Holds the two views of one wrong-question section row: a header view and a linear layout. On
 * each bind, WrongQuestionAdapter clears that layout and refills it with one question view per
 * question.
 */
package cn.cyvorio.rc.parent.modules.homework.view.rank;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.view.HomeworkDetailQuestionHeaderView;

public class QuestionSectionViewHolder extends RecyclerView.ViewHolder {

    public HomeworkDetailQuestionHeaderView header;
    public LinearLayout sectionLayout;

    public QuestionSectionViewHolder(View itemView) {
        super(itemView);
        if(itemView != null) {
            header = itemView.findViewById(R.id.homework_detail_wrong_question_section_header);
            sectionLayout = itemView.findViewById(R.id.homework_detail_wrong_question_section_layout);
        }
    }
}
