/*
 * Shows a riddle's question text above a four-column grid of answer options, with one option
 * highlighted. That option is the user's first answer if any answers exist, and otherwise the
 * first right answer. The highlight is blue with the "right" background when its id equals the
 * first right answer, and red with the "wrong" background otherwise. All other options get neutral
 * colours.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.support.TypefaceHolder;

import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class RiddlesView extends LinearLayout {

    private QuestionTextView questionText;
    private RecyclerView optionList;

    public RiddlesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        questionText = (QuestionTextView) findViewById(R.id.qtv);
        optionList = (RecyclerView) findViewById(R.id.riddles_recycleview);
    }

    /**
     * Needs questionData.rightAnswers to be non-empty, because get(0) is read on both branches.
     * Each call builds a fresh adapter, so options from an earlier riddle are never mixed in.
     */
    public void showRiddle(QuestionData questionData, String selectId, View v) {
        questionText.setContent(v, selectId, questionData.questionContent).commit();

        OptionAdapter optionAdapter = new OptionAdapter();
        // User answered "B" while the right answer is "A": B is highlighted red. With no user
        // answers, A is highlighted blue, showing the correct option.
        if (questionData.userAnswers != null && questionData.userAnswers.size() > 0) {
            optionAdapter.setOptions(questionData.options, questionData.rightAnswers.get(0).answer, findOption(questionData, questionData.userAnswers.get(0).answer));
        } else {
            optionAdapter.setOptions(questionData.options, questionData.rightAnswers.get(0).answer, findOption(questionData, questionData.rightAnswers.get(0).answer));
        }
        optionList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        optionList.setItemAnimator(new DefaultItemAnimator());
        optionList.setAdapter(optionAdapter);
    }

    /**
     * Linear scan returning the first option whose id equals s; returns null when there are no
     * options or none matches, and then no option is highlighted.
     */
    private OptionItem findOption(QuestionData questionData, String s) {
        List<OptionItem> options = questionData.options;
        if (options != null) {
            for (int i = 0; i < options.size(); ++i) {
                OptionItem oi = options.get(i);
                if (oi.id.equals(s)) {
                    return oi;
                }
            }
            return null;
        }
        return null;
    }

    class OptionAdapter extends RecyclerView.Adapter {
        private List<OptionItem> options = new ArrayList<>();
        /**
         * Receives the id of the first right answer, which is what bindOption compares the
         * highlighted option against.
         */
        private String selectedAnswser;
        /**
         * The option instance to highlight, compared by reference in bindOption.
         */
        private OptionItem selectedOption;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOption((OptionViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateOptionView(parent, viewType);
        }

        /**
         * Adds to the existing list rather than replacing it; since showRiddle always uses a new
         * adapter, the list starts empty.
         */
        public void setOptions(List<OptionItem> op, String selectId, OptionItem selectOption){
            if (op != null) {
                options.addAll(op);
            }
            selectedAnswser = selectId;
            selectedOption = selectOption;
            notifyDataSetChanged();
        }

        public OptionViewHolder inflateOptionView(ViewGroup parent, int viewType){
            View view = View.inflate(getContext(), R.layout.layout_riddles_option_item, null);
            return new OptionViewHolder(view);
        }

        public void bindOption(OptionViewHolder viewHolder, int position){
            OptionItem option = options.get(position);
            // The shared typeface is set on the paint on every bind, so recycled holders always
            // draw with it.
            viewHolder.textView.getPaint().setTypeface(TypefaceHolder.getTypeface());
            viewHolder.textView.setText(option.text);
            // 这里比较是否正确
            if (option == selectedOption) {
                boolean isRight = TextUtils.equals(option.id, selectedAnswser);
                viewHolder.textView.setTextColor(isRight ? getResources().getColor(R.color.color_00b0ff) : getResources().getColor(R.color.color_ff6666));
                viewHolder.textView.setBackgroundResource(isRight ? R.drawable.bg_riddles_right : R.drawable.bg_riddles_wrong);
            } else {
                viewHolder.textView.setTextColor(getResources().getColor(R.color.color_333333));
                viewHolder.textView.setBackgroundResource(R.drawable.bg_riddles_normal);
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
