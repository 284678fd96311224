/*
 * Renders one question section of a homework detail list. bindData takes a WrongQuestion, shows
 * only the question view that matches its type and hides the others, then fills the result label,
 * the explanation, the attached videos and a class-wide count line. Type 10 questions are bound
 * through ProblemSolvingContainerView with a shared answers map keyed by index; every other type
 * goes through QuestionRendererRouter. Video item views are rebuilt on each bind and forward taps
 * to the OnVideoItemClickListener set on this view. Because the view can be bound again, most
 * parts are shown or hidden explicitly on every call.
 */
package cn.cyvorio.rc.parent.modules.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.model.QuestionInfo;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;
import cn.cyvorio.homeworkquestion.questionview.ProblemSolvingContainerView;
import cn.cyvorio.homeworkquestion.questionview.QuestionRendererRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.model.HomeworkDetail;
import cn.cyvorio.rc.parent.modules.homework.model.QuestionPack;
import cn.cyvorio.rc.parent.modules.homework.model.WrongQuestion;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.solsabex.framework.utils.DensityUtils;

import java.util.HashSet;
import java.util.Set;

public class HomeworkDetailQuestionSectionView extends LinearLayout {
    private LinearLayout questionLayout;
    /**
     * applicationText through applicationSelect are touched only in the questionType 10 branch of
     * bindData.
     */
    protected QuestionTextView applicationText;
    protected ProblemSolvingContainerView problemContainer;
    private TextView applicationRightRate;
    private TextView resolveCountText;
    private ImageView applicationSelect;

    /**
     * These public views can be adjusted directly by callers after a bind.
     */
    public View mainLayout;
    public View wrongOthersLayout;
    public TextView wrongOthersText;
    public TextView wrongListSignalText;//显示答题对查
    public View analysisLayout;
    public QuestionTextView analysisText;
    public View videoLayout;
    public View videoTitleLayout;
    public ImageView videoTitleArrow;
    public LinearLayout videoContentLayout;
    public View questionIconLayout;

    /**
     * Read at click time by every video item's listener, so it can be set before or after
     * bindData.
     */
    private OnVideoItemClickListener onItemClickListener;

    public HomeworkDetailQuestionSectionView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkDetailQuestionSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkDetailQuestionSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    /**
     * Called by every constructor. It looks up the child views once so that each bindData call can
     * reuse them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homework_detail_question_section, this);
        mainLayout = findViewById(R.id.homework_detail_question_section_main_layout);
        questionLayout = (LinearLayout) findViewById(R.id.homework_detail_question_layout);
        wrongOthersLayout = findViewById(R.id.homework_detail_wrong_others_layout);
        wrongOthersText = (TextView) findViewById(R.id.homework_detail_wrong_others_tv);
        wrongListSignalText = (TextView) findViewById(R.id.homework_detail_wrong_list_signal_tv);
        questionIconLayout = findViewById(R.id.homework_detail_question_icon_layout);
        analysisLayout = findViewById(R.id.homework_detail_analysis_layout);
        analysisText = (QuestionTextView) findViewById(R.id.homework_detail_qtv_analysis);
        videoLayout = findViewById(R.id.homework_detail_video_layout);
        videoTitleLayout = findViewById(R.id.homework_detail_video_title_layout);
        // The handler reads videoContentLayout and videoTitleArrow only when it is clicked, so it
        // works even though those fields are assigned a few lines below.
        videoTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only GONE counts as collapsed here, so content that is INVISIBLE is set to GONE
                // on a tap. The arrow is selected whenever the content shows, the same rule
                // setShowVideoContent uses.
                if (videoContentLayout.getVisibility() == View.GONE) {
                    videoContentLayout.setVisibility(View.VISIBLE);
                    videoTitleArrow.setSelected(true);
                } else {
                    videoContentLayout.setVisibility(View.GONE);
                    videoTitleArrow.setSelected(false);
                }
            }
        });
        videoTitleArrow = (ImageView) findViewById(R.id.homework_detail_video_title_arrow);
        videoContentLayout = (LinearLayout) findViewById(R.id.homework_detail_video_content_layout);

        /** 应用题专用 **/
        applicationText = (QuestionTextView) findViewById(R.id.qtv_application);
        problemContainer = (ProblemSolvingContainerView) findViewById(R.id.id_problem_container);
        applicationRightRate = (TextView) findViewById(R.id.tv_application_right_rate);
        resolveCountText = (TextView) findViewById(R.id.question_application_resolve_count);
        applicationSelect = (ImageView) findViewById(R.id.tv_application_select);
    }

    /**
     *
     * @param index：在当前页的索引位置
     */
    public void bindData(Context context, WrongQuestion wrongQuestion, BaseAdapter adapter, SparseArray<SparseArray<String>> answersMap, int index, HomeworkDetail homeworkDetail) {
        // context, wrongQuestion and homeworkDetail are required. If any of them is null, nothing
        // is changed and the view keeps whatever an earlier bind showed. adapter and answersMap
        // are used only for type 10 questions.
        if (context == null || wrongQuestion == null || homeworkDetail == null) {
            return;
        }

        //显示答题对查
        if (isScored(wrongQuestion)) {
            // isScored selects the redo wording. For example, redoTimes 2 with isRight true gives
            // the redo-right text, while redoTimes 0 falls through to the plain-answer branch
            // below.
            if (wrongQuestion.isRight) {
                wrongListSignalText.setTextColor(Color.parseColor("#44CDFC"));
                wrongListSignalText.setText(R.string.homework_detail_redo_right);
            } else {
                wrongListSignalText.setTextColor(Color.parseColor("#FF7070"));
                wrongListSignalText.setText(R.string.homework_detail_redo_wrong);
            }
        } else {
            // Without a counted redo, a right answer gets no label; only a wrong answer is marked.
            if (!wrongQuestion.isRight) {
                wrongListSignalText.setTextColor(Color.parseColor("#ff6666"));
                wrongListSignalText.setText(R.string.homework_detail_answer_wrong);
            } else {
                // Clears any label left over from an earlier bind.
                wrongListSignalText.setText("");
            }
        }

        // Every question view id this section can show. The set is rebuilt on each call, and the
        // matching id is removed so that all the others get hidden.
        Set<Integer> viewSet = new HashSet<>();
        viewSet.add(R.id.hw_question_blank);
        viewSet.add(R.id.hw_question_judge);
        viewSet.add(R.id.hw_question_choice);
        viewSet.add(R.id.hw_question_select_word);
        viewSet.add(R.id.hw_question_connect_word);
        viewSet.add(R.id.hw_question_audio);
        viewSet.add(R.id.hw_question_arrange);
        viewSet.add(R.id.hw_question_match);
        viewSet.add(R.id.hw_question_tuoshi);
        viewSet.add(R.id.hw_question_application);
        viewSet.add(R.id.ll_reading_text);
        viewSet.add(R.id.hw_question_vertical);
        viewSet.add(R.id.hw_question_listening_sort);
        viewSet.add(R.id.ll_reading);
        viewSet.add(R.id.hw_question_newword);
        viewSet.add(R.id.hw_question_en_voice);
        viewSet.add(R.id.hw_question_riddles);
        viewSet.add(R.id.ll_en_dictation_voice);

        // An unknown type gives -1. Removing -1 from the set changes nothing, so every view in it
        // is hidden, and findViewById(-1) returns null, so no view is shown.
        int type = getViewIdByType(wrongQuestion.questionType);
        viewSet.remove(type);
        for (int id : viewSet) {
            View viewByRem = findViewById(id);
            // An id that this layout does not contain is simply skipped.
            if (viewByRem != null) {
                viewByRem.setVisibility(GONE);
            }
        }
        View view = findViewById(type);
        if (view != null) {
            view.setVisibility(VISIBLE);
            // Type 10 renders the route's question text and its solutions in place, with the
            // answers map shared across sections by index.
            if (wrongQuestion.questionType == 10) {
                applicationSelect.setVisibility(GONE);
                QuestionRoute route = wrongQuestion.routeInfo;
                // For example, routeCount 3 shows "3种解法".
                resolveCountText.setText(route.routeCount + "种解法");
                applicationRightRate.setText("全国平均正确率" + wrongQuestion.rightRate + "%");
                // The tag includes index so that each section's rendered text gets its own tag.
                // The size is 16 scaled by Dimens.dpUnit.
                applicationText.getBuilderWithTag(view, "detail-application-parent" + index, route.question).setTextSize(Dimens.dpUnit * 16).setEditable(false).build();

                // An entry for this index is created when it is absent or empty, so bindQuestion
                // finds a map for it. An existing non-empty entry keeps the answers it already
                // holds.
                SparseArray<String> subAnswersMap = answersMap.get(index);
                if (subAnswersMap == null || subAnswersMap.size() <= 0) {
                    answersMap.put(index, new SparseArray<String>());
                }

                problemContainer.bindQuestion(2
                        , view, route, index, answersMap, true, adapter, false);
            } else if (wrongQuestion.questionType == 1) {
                // All other types are rendered by QuestionRendererRouter into the view just made
                // visible, tagged with the index as a string.
                QuestionRendererRouter.renderAnswer(wrongQuestion, ""+index, this, view);
            } else {
                QuestionRendererRouter.renderAnswer(wrongQuestion, ""+index, this, view);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so both hide the explanation block.
        if (TextUtils.isEmpty(wrongQuestion.answerExplain)) {
            analysisLayout.setVisibility(GONE);
            analysisText.setVisibility(GONE);
        } else {
            analysisLayout.setVisibility(VISIBLE);
            analysisText.setVisibility(VISIBLE);
            // The explanation is read-only and sized at 14 scaled by Dimens.dpUnit, in a fixed
            // opaque color.
            analysisText.getBuilder(wrongQuestion.answerExplain).setEditable(false)
                    .setTextSize(Dimens.dpUnit * 14).setTextColor(0xFF6D7887).build();
        }

        // Old video items are cleared each time this runs, so a reused view lists only this
        // question's videos.
        videoContentLayout.removeAllViews();
        // A null or empty packageList hides the whole video block and clears the arrow. Otherwise
        // the block is shown and the arrow is selected.
        if (wrongQuestion.packageList != null && wrongQuestion.packageList.size() > 0) {
            videoLayout.setVisibility(VISIBLE);
            videoTitleArrow.setSelected(true);
            // One item view is created per pack, in list order. Each is added before setData and
            // gets its own listener, which forwards to onItemClickListener as read at tap time.
            for (final QuestionPack questionPack : wrongQuestion.packageList) {
                HomeworkDetailVideoItemView videoItemView = new HomeworkDetailVideoItemView(context);
                videoItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                videoContentLayout.addView(videoItemView);
                videoItemView.setData(questionPack);
                videoItemView.setOnItemClickListener(new HomeworkDetailVideoItemView.OnItemClickListener() {
                    @Override
                    public void onItemClick(QuestionPack questionPack) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onVideoItemClick(questionPack);
                        }
                    }
                });
            }
        } else {
            videoLayout.setVisibility(GONE);
            videoTitleArrow.setSelected(false);
        }

        // The class line is shown unless defaultText is exactly "6"; a null defaultText also shows
        // it.
        if (homeworkDetail.defaultText == null || !homeworkDetail.defaultText.equals("6")) {
            wrongOthersLayout.setVisibility(VISIBLE);
            // errorNum takes rightCountInClass, and that count is the part placed in the
            // highlighted span.
            int errorNum = wrongQuestion.rightCountInClass;
            String others = "全班" + homeworkDetail.studentNum + "名同学中";
            // The span covers only the number. With studentNum 40 and rightCountInClass 12, the
            // prefix "全班40名同学中" has 8 characters, so start is 8 and end is 10, which colors "12".
            int start = others.length();
            String errorText = String.valueOf(errorNum);
            int end = start + errorText.length();
            String active = "名答对";
            String allOthers = others + errorText + active;
            SpannableString spannableString = new SpannableString(allOthers);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from extending to text inserted at either
            // edge of the number.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e7be84"))
                    , start
                    , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wrongOthersText.setText(spannableString);
        } else {
            wrongOthersLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置分区的上边距
     */
    public void setSectionMarginTop(boolean setMargin) {
        // Only LinearLayout.LayoutParams are changed; any other params type leaves the margin as
        // it is. setLayoutParams is called again so that the new margin takes effect on the next
        // layout.
        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
        if (setMargin) {
            // For example, true gives a 25dp top margin converted to pixels by
            // DensityUtils.dipToPx, and false resets it to 0.
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).topMargin = DensityUtils.dipToPx(25.0F);
                mainLayout.setLayoutParams(lp);
            }
        } else {
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).topMargin = 0;
                mainLayout.setLayoutParams(lp);
            }
        }

    }

    /**
     * Sets the same state a tap on the title toggles, but directly. It does not change
     * videoLayout, so it has no visible effect while that block is GONE.
     */
    public void setShowVideoContent(boolean showVideoContent) {
        if (showVideoContent) {
            videoContentLayout.setVisibility(View.VISIBLE);
            videoTitleArrow.setSelected(true);
        } else {
            videoContentLayout.setVisibility(View.GONE);
            videoTitleArrow.setSelected(false);
        }
    }

    /**
     * Maps a question type to the id of the view that renders it. Several types share one view;
     * for example, 0, 8 and 23 all use hw_question_blank.
     */
    public int getViewIdByType(int sectionType) {
        // Stays -1 for any type not listed, which bindData treats as having no view to show.
        int viewId = -1;
        switch (sectionType) {
            case -4:
            case -2:
                viewId = R.id.ll_reading_text;
                break;
            case 0:
            case 8:
            case 23:
                viewId = R.id.hw_question_blank;
                break;
            case 1:
            case 24:
            case 63:
                viewId = R.id.hw_question_choice;
                break;
            case 2:
            case 28:
            case 64:
                viewId = R.id.hw_question_select_word;
                break;
            case 3:
                viewId = R.id.hw_question_connect_word;
                break;
            case 4:
            case 6:
            case 43:
            case 49:
            case 54:
                viewId = R.id.hw_question_audio;
                break;
            case 5:
            case 27:
                viewId = R.id.hw_question_judge;
                break;
            case 10:
                viewId = R.id.hw_question_application;
                break;
            case 11:
            case 26:
                viewId = R.id.hw_question_match;
                break;
            case 12:
                viewId = R.id.hw_question_arrange;
                break;
            case 15:
                viewId = R.id.hw_question_vertical;
                break;
            case 16:
            case 25:
                viewId = R.id.hw_question_listening_sort;
                break;
            case 17:
            case 30:
                viewId = R.id.ll_reading;
                break;
            case 18:
            case 19:
            case 20:
            case 50:
            case 51:
            case 52:
            case 53:
                viewId = R.id.hw_question_en_voice;
                break;
            case 22:
                viewId = R.id.hw_question_newword;
                break;
            case 29:
                viewId = R.id.hw_question_tuoshi;
                break;
            case 34:
                viewId = R.id.hw_question_riddles;
                break;
            case 65:
                viewId = R.id.ll_en_dictation_voice;
                break;
        }

        return viewId;
    }

    /**
     * True when redoTimes is above 0 or below -1; both -1 and 0 count as not redone. For example,
     * -1 gives false and -2 gives true.
     */
    private boolean isScored(QuestionInfo.HomeworkQuestion question) {
        if (-1 > question.redoTimes || question.redoTimes > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces any earlier listener. Video items already built pick up the new one, because they
     * read the field when tapped.
     */
    public void setOnClickItemListener(OnVideoItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Receives the QuestionPack of the video item that was tapped.
     */
    public interface OnVideoItemClickListener {
        void onVideoItemClick(QuestionPack questionPack);
    }
}
