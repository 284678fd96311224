/*
 * Container view for reading questions: after inflation it finds its inner container layout, and
 * it can hold an item click listener whose interface declares no methods.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import cn.cyvorio.homeworkquestion.R;

public class QuestionReadingView extends LinearLayout {

    private LinearLayout containerLayout;

    private SparseArray<Integer> positionMap = new SparseArray<>();

    private OnItemClickListener itemClickListener;

    /**
     * Declares no callbacks, so a registered listener can receive no calls through this type.
     */
    public interface OnItemClickListener {
    }

    public QuestionReadingView(Context context) {
        super(context);
    }

    public QuestionReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public QuestionReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container is found only after inflation, so it is null until onFinishInflate has
        // run.
        containerLayout = (LinearLayout) findViewById(R.id.layout_reading_question_container);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
