/*
 * Lists the lines of a poem-reading result in a ListView, each row showing a title and a text.
 * bindQuestion converts the question with PoetryConverter, parses the resulting answer JSON into a
 * PoemDetail, and gives its details list to a new PoetryDetailAdapter. The adapter inflates a row
 * layout only when no recycled row is offered, and keeps that row's two text views in a ViewHolder
 * stored as its tag.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.BaseChPoetryView;
import com.cyvorio.rc.commons.question.PoemDetail;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.xutils.PoetryConverter;

import org.greenrobot.eventbus.Subscribe;

public class HWPoetryReadQuestionView extends FrameLayout implements QuestionView {

    private ListView listView;

    private PoemDetail poetryInfo;

    public HWPoetryReadQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Subscribe
    private void initView() {
        View mConvertView = View.inflate(getContext(), R.layout.layout_question_chpoetry_read, null);
        addView(mConvertView);
        listView = (ListView) findViewById(R.id.question_content);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String qCode) {
        // A new adapter on each bind replaces the previous rows entirely.
        PoetryDetailAdapter adapter = new PoetryDetailAdapter(getContext());
        BaseChPoetryView.PoetryInfo p = PoetryConverter.toPoemLine(question);
        poetryInfo = new PoemDetail();
        // For a null question the PoemDetail is not parsed, so the adapter gets whatever details a
        // fresh PoemDetail holds.
        if (question != null) {
            poetryInfo.parseJson(p.answer);
        }
        adapter.setItems(poetryInfo.details);
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    class PoetryDetailAdapter extends ListDataAdapter<RequestParam> {

        public PoetryDetailAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView and its tagged holder when the list offers one; a new row is inflated
         * and tagged only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HWPoetryReadQuestionView.this.getContext(), R.layout.layout_poetry_detail_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestParam temp = getItem(position);
            // The pair's key becomes the row title and its value the row text.
            holder.title.setText(temp.getKey());
            holder.text.setText(temp.getValue());

            return convertView;
        }
    }

    class ViewHolder {
        public TextView title;
        public TextView text;
    }

    public void setIsFillAnswer(boolean fillAnswer) {

    }
}
