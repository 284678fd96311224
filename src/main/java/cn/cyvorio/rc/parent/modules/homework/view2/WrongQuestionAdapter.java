/*
 * Shows the wrong questions of a HomeworkDetail in a RecyclerView, one row per QuestionSection in
 * wrongList. Each bind rebuilds the row's question views and hands every view the shared answerMap
 * and a placeholder BaseAdapter; calling notifyDataSetChanged on that placeholder refreshes this
 * whole list. Video clicks from the question views arrive through onVideoItemClick and go to the
 * listener set with setListener.
 */
package cn.cyvorio.rc.parent.modules.homework.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.view.rank.QuestionSectionViewHolder;
import cn.cyvorio.rc.parent.modules.homework.model.HomeworkDetail;
import cn.cyvorio.rc.parent.modules.homework.model.QuestionPack;
import cn.cyvorio.rc.parent.modules.homework.model.QuestionSection;
import cn.cyvorio.rc.parent.modules.homework.model.WrongQuestion;
import cn.cyvorio.rc.parent.modules.homework.view.HomeworkDetailQuestionSectionView;

public class WrongQuestionAdapter extends RecyclerView.Adapter<QuestionSectionViewHolder> implements HomeworkDetailQuestionSectionView.OnVideoItemClickListener {

    private HomeworkDetail detail;

    /**
     * Read only in bindSections, so a change takes effect only after the rows are bound again.
     */
    private boolean showHeader;

    private Context context;
    private BaseAdapter adapter;
    private ListView listView;

    public interface OnQuestionClickListener{
        void onQuestionClick(QuestionPack questionPack);
    }

    /**
     * One instance serves for the adapter's lifetime and is passed to every question view, so
     * values stored in it survive rebinding and view recycling.
     */
    public SparseArray<SparseArray<String>> answerMap = new SparseArray<>();

    private OnQuestionClickListener listener;


    public WrongQuestionAdapter(Context context, HomeworkDetail detail){
        this.context = context;
        this.detail = detail;
    }

    public void setShowHeader(boolean showHeader){
        this.showHeader = showHeader;
    }

    @NonNull
    @Override
    public QuestionSectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_homework_detail_list_wrongquestion, parent, false);
        QuestionSectionViewHolder holder = new QuestionSectionViewHolder(itemView);
        // listView doubles as the flag that the placeholder exists, so the placeholder is built
        // once, for the first holder, and all rows share it.
        if(listView == null) {
            // Empty adapter handed to the section views; its notifyDataSetChanged refreshes this list
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
                    WrongQuestionAdapter.this.notifyDataSetChanged();
                }
            };
            listView = new ListView(parent.getContext());
            listView.setAdapter(adapter);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionSectionViewHolder holder, int position) {
        bindSections(holder, position);
    }

    public void bindSections(@NonNull QuestionSectionViewHolder holder, int position) {
        QuestionSection section = getSection(position);
        if (holder instanceof QuestionSectionViewHolder && detail != null && section != null) {
            // The header appears only above the first section, and only after setShowHeader(true)
            // was called.
            if(position == 0 && showHeader) {
                holder.header.setVisibility(View.VISIBLE);
            }else {
                holder.header.setVisibility(View.GONE);
            }
            if (section.questions != null) {
                // Clearing first matters because holders are recycled; without it, a reused row
                // would keep the previous section's question views.
                holder.sectionLayout.removeAllViews();
                for (int i = 0; i < section.questions.size(); i++) {
                    WrongQuestion question = section.questions.get(i);
                    if (question != null) {
                        HomeworkDetailQuestionSectionView questionSectionView = new HomeworkDetailQuestionSectionView(context);
                        questionSectionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.sectionLayout.addView(questionSectionView);
                        // i is the question's index within this section, not its index across the
                        // whole list.
                        questionSectionView.bindData(context, question, adapter, answerMap, i, detail);
                        // Only the first question of the first section gets
                        // setSectionMarginTop(false) and setShowVideoContent(true); every other
                        // question gets setShowVideoContent(false).
                        if(position == 0 && i == 0) {
                            questionSectionView.setSectionMarginTop(false);
                            questionSectionView.setShowVideoContent(true);
                        }else {
                            questionSectionView.setShowVideoContent(false);
                        }
                        questionSectionView.setOnClickItemListener(this);
                    }
                }
            }
        }
    }

    public QuestionSection getSection(int position) {
        // Returns null for a missing or empty list; otherwise position must be below
        // wrongList.size(), which getItemCount ensures for calls made by RecyclerView.
        if (detail != null && detail.wrongList != null && detail.wrongList.size() > 0) {
            return detail.wrongList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (detail != null && detail.wrongList != null) {
            return detail.wrongList.size();
        }
        return 0;
    }

    public void setListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoItemClick(QuestionPack questionPack) {
        // A click is dropped when no listener has been set.
        if(listener != null) {
            listener.onQuestionClick(questionPack);
        }
    }
}
