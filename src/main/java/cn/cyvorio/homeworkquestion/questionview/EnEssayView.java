/*
 * Renders an English reading passage in a QuestionTextView above a RecyclerView of its
 * sub-questions inside a container that can be collapsed. bindData fills the list with the answer
 * key. bindGroupData fills it with a comparison of the student's answers against the key, coloured
 * blue or red, plus a line with the correct answer. Outside the "questionDetail" page, a toggle
 * switches the container between a fixed 700-pixel height and full height. The toggle state is
 * kept in the bound object's isExpanded flag, so binding the same object again restores it.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.app.text.HtmlUtils;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnEssayView extends LinearLayout {
    private QuestionTextView essayText;
    private RecyclerView essayList;
    private TextView expandToggle;
    private LinearLayout essayContainer;

    public EnEssayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nested scrolling is turned off so the inner list doesn't scroll on its own inside an
        // outer scrolling parent.
        essayText = (QuestionTextView) findViewById(R.id.qtv_essay);
        essayList = (RecyclerView) findViewById(R.id.essay_recycleview);
        essayList.setNestedScrollingEnabled(false);

        essayContainer = (LinearLayout) findViewById(R.id.ll_question_container);
        expandToggle = (TextView) findViewById(R.id.tv_show_content);


    }

    /**
     * Expects a non-null qd and a view that has finished inflating. The passage is passed to
     * bindQuestion along with the outer question view and the page id. A new adapter and layout
     * manager are created on every bind.
     */
    public void bindData(final QuestionData qd,String pageId,View question) {
        essayText.bindQuestion(question,pageId,qd.questionContent).commit();
        EssayRightAnswerAdapter adapter = new EssayRightAnswerAdapter();
        adapter.setData(qd.subQuestions);
        essayList.setLayoutManager(new LinearLayoutManager(getContext()));
        essayList.setAdapter(adapter);

        ViewGroup.LayoutParams params = essayContainer.getLayoutParams();
        // On "questionDetail" the container always sizes to its content and the toggle is not made
        // visible. On any other page the height starts from qd.isExpanded.
        if (!TextUtils.equals("questionDetail", pageId)){
            expandToggle.setVisibility(VISIBLE);
            if (!qd.isExpanded){
                // LayoutParams heights are in raw pixels, so the collapsed height is 700 px
                // whatever the screen density.
                params.height = 700;
                expandToggle.setText("展开全文");
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandToggle.setText("收起全文");
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
            }
            // The listener captures this bind's qd, so a tap flips that object's isExpanded. Text
            // and arrow always move together: "展开全文" with the down arrow when collapsed, "收起全文"
            // with the up arrow when expanded.
            expandToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup.LayoutParams paras = essayContainer.getLayoutParams();
                    if (!qd.isExpanded){
                        expandToggle.setText("收起全文");
                        expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                        qd.isExpanded = true;
                        paras.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }else {
                        expandToggle.setText("展开全文");
                        expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                        qd.isExpanded = false;
                        paras.height = 700;
                    }
                }
            });
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Mirrors bindData, but also applies a rounded background and uses EssayCompareAdapter, which
     * reads each sub-question's "answer" as well as its "rightAnswer".
     */
    public  void bindGroupData(final HomeworkQuestion qd,String pageId,View question){
        setBackgroundResource(R.drawable.bg_corner_6_dfe3e6);
        essayText.bindQuestion(question,pageId,qd.questionContent).commit();
        EssayCompareAdapter adapter = new EssayCompareAdapter();
        adapter.setData(qd.subQuestions);
        essayList.setLayoutManager(new LinearLayoutManager(getContext()));
        essayList.setAdapter(adapter);

        ViewGroup.LayoutParams params = essayContainer.getLayoutParams();
        if (!TextUtils.equals("questionDetail", pageId)){
            expandToggle.setVisibility(VISIBLE);
            if (!qd.isExpanded){
                params.height = 700;
                expandToggle.setText("展开全文");
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandToggle.setText("收起全文");
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
            }
            expandToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup.LayoutParams paras = essayContainer.getLayoutParams();
                    if (!qd.isExpanded){
                        expandToggle.setText("收起全文");
                        expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                        qd.isExpanded = true;
                        paras.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }else {
                        expandToggle.setText("展开全文");
                        expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                        qd.isExpanded = false;
                        paras.height = 700;
                    }
                }
            });
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }



    /**
     * Each item is a JSON string with a "question" text and a "rightAnswer" string that holds a
     * JSON array of blank_id and content pairs. The adapter fills every blank with its correct
     * content in blue.
     */
    class EssayRightAnswerAdapter extends RecyclerView.Adapter{

        public ArrayList<String> items;

        public EssayRightAnswerAdapter(){

        }

        /**
         * Keeps the caller's list by reference, so later changes to that list show up only after
         * another notify.
         */
        public void setData(ArrayList<String> items){
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindHolder((EssayItemHolder)holder, position);
        }

        public EssayItemHolder createHolder(ViewGroup parent,int pos){
            // Inflating with a null parent means the item root's own layout_ attributes in XML are
            // not applied.
            View view = View.inflate(getContext(), R.layout.layout_question_en_essay_item_view,null);
            return new EssayItemHolder(view);
        }

        /**
         * A rightAnswer that cannot be parsed as a JSON array throws before commit. The exception
         * is printed, and the item's text is not committed.
         */
        public void bindHolder(EssayItemHolder holder,final int pos){
            holder.numView.setText("(" + (pos + 1) + ")");
            String data = items.get(pos);
            try {
                final JSONObject object = new JSONObject(data);
                String string = object.optString("rightAnswer");
                if (string != null){
                    PageConfig pageConfig = holder.contentView.buildText(object.optString("question")).setEditable(false).setTextSize(16 * Dimens.DENSITY);
                    JSONArray array = new JSONArray(string);
                    if (array.length() > 0){
                        for (int i = 0; i < array.length(); i++){
                            JSONObject result = array.optJSONObject(i);
                            int blankId = result.optInt("blank_id");
                            String content = result.optString("content");
                            // Only the first alternative of a "|"-separated answer is shown, so
                            // "color|colour" displays "color".
                            String[] split = content.split("\\|");
                            if (split != null && split.length > 0){
                                content = split[0];
                            }
                            pageConfig.setBlankInfo(blankId, new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default), content, true));
                        }
                    }
                    pageConfig.commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Compares the correct and the submitted content blank by blank. A matching blank is filled in
     * blue. A mismatched blank is filled in red with the submitted text, and the correct text is
     * added to the item's answer line.
     */
    class EssayCompareAdapter extends RecyclerView.Adapter{

        public ArrayList<String> items;

        public EssayCompareAdapter(){

        }

        /**
         * Must be called with a non-null list before the list is laid out, because getItemCount
         * here reads items.size() with no null check.
         */
        public void setData(ArrayList<String> items){
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindHolder((EssayItemHolder)holder, position);
        }

        public EssayItemHolder createHolder(ViewGroup parent,int pos){
            View view = View.inflate(getContext(), R.layout.layout_question_en_essay_item_view,null);
            return new EssayItemHolder(view);
        }

        public void bindHolder(EssayItemHolder holder,final int pos){
            try {
                holder.numView.setText("(" + (pos + 1) + ") ");
                String data = items.get(pos);
                final JSONObject object = new JSONObject(data);
                // The builder is created fresh for each item, so the answer line lists only that
                // item's mismatches. They are appended with no separator. For example, key
                // "a","b","c" against answers "a","x" gives blank 1 blue "a", blank 2 red "x",
                // blank 3 red empty, and a line of the label followed by "bc".
                StringBuilder builder = new StringBuilder("<font color=\"#333333\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;正确答案：</font>");
                PageConfig pageConfig = holder.contentView.buildText(object.optString("question")).setEditable(false).setTextSize(16 * Dimens.DENSITY);
                String rightAnswer = object.optString("rightAnswer");
                String answer = object.optString("answer");

                // Both strings must parse as JSON arrays; an unparseable "answer" (including a
                // missing one, which optString returns as "") aborts the whole item before commit.
                JSONArray array = new JSONArray(rightAnswer);
                JSONArray array1 = new JSONArray(answer);
                holder.rightView.setVisibility(View.GONE);

                for (int i = 0; i < array.length(); i++){
                    // getJSONObject throws for a non-object entry, which ends the loop and skips
                    // commit for this item.
                    JSONObject object1 = array.getJSONObject(i);
                    // optJSONObject returns null when the answer array is shorter than the
                    // right-answer array, and the blank is then treated as unanswered.
                    JSONObject object2 = array1.optJSONObject(i);
                    int blankid = object1.optInt("blank_id");
                    String result1 = object1.optString("content");
                    String result2;
                    if (object2 != null && array1 != null){
                        if (array1.length() > 0 && i < array1.length()){
                            result2 = object2.optString("content");
                        }else {
                            result2 = "";
                        }
                    }else {
                        result2 = "";
                    }


                    int color;
                    if (TextUtils.equals(result1, result2)){
                        // rightView starts hidden for each item and is shown once any blank
                        // mismatches.
                        color = R.color.blue_default;
                    }else {
                        holder.rightView.setVisibility(View.VISIBLE);
                        String str1 = String.format("<font color=\"#00b0ff\">%s</font>", result1);
                        builder.append(str1);
                        holder.rightView.setText(HtmlUtils.fromHtml(builder.toString()));
                        color = R.color.red_fail;
                    }
                    pageConfig.setBlankInfo(blankid, new FormulaInfo(BaseApp.getAppContext().getResources().getColor(color), result2));
                }
                pageConfig.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Used by both adapters, which inflate the same item layout. rightView is used only by the
     * comparison adapter.
     */
    public class EssayItemHolder extends RecyclerView.ViewHolder {

        QuestionTextView contentView;
        TextView numView;
        TextView rightView;

        public EssayItemHolder(View v) {
            super(v);
            contentView = (QuestionTextView) v.findViewById(R.id.question_content);
            numView = (TextView) v.findViewById(R.id.tv_num);
            rightView = (TextView)v.findViewById(R.id.tv_right);
        }
    }
}
