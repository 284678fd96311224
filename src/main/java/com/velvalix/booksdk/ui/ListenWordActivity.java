/*
 * Builds its whole screen in code from the launching Intent: unit_name gives the title, and a
 * parcelable list under words gives one checkbox per word. Each checkbox writes straight into the
 * right flag of its WordsBean, so the list in memory holds the marking state. Pressing OK returns
 * that same list with RESULT_OK and closes the screen; leaving with back returns no data.
 */
package com.velvalix.booksdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvalix.booksdk.event.UnitOfWords;

import java.util.ArrayList;

/**
 * 听写批改：列出一个单元的词，家长勾选写对的词，完成后把结果（cmd_type、unit_id、
 * all_words_result）交回网页。
 */
public class ListenWordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String unitId = getIntent().getStringExtra("unit_id");
        // The list is null when the extra is missing; the screen then shows no words and OK
        // returns an empty list.
        final ArrayList<UnitOfWords.WordsBean> words = getIntent().getParcelableArrayListExtra("words");
        // 16dp in pixels, for example 48px at density 3.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setText(getIntent().getStringExtra("unit_name"));
        root.addView(title);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        if (words != null) {
            for (final UnitOfWords.WordsBean word : words) {
                CheckBox item = new CheckBox(this);
                item.setText(word.spell == null ? word.word : word.word + "  " + word.spell);
                // Starts from the incoming right value, so words already marked open with their
                // boxes ticked.
                item.setChecked(word.right);
                item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The listener captures this word, so each toggle updates the same object
                        // that OK later returns.
                        word.right = isChecked;
                    }
                });
                list.addView(item);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        // Height 0 with weight 1 lets the list take all the space between the title and the
        // button, keeping the button visible.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("cmd_type", "wordwrite");
                // Echoes the unit_id from the launching Intent, which is null if it had none.
                data.putExtra("unit_id", unitId);
                data.putParcelableArrayListExtra("all_words_result",
                        words == null ? new ArrayList<UnitOfWords.WordsBean>() : words);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
