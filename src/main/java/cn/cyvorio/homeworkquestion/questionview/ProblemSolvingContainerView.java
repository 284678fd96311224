/*
 * Shows one sub-question's route of steps as a chain of ProblemSolvingView rows. It starts at the
 * route's head step and moves to the next step through a choice step's "singleAnswer" entry or
 * through a fill-in step's answer, which is either stored or picked by default. The rows sit in
 * four nested LinearLayouts, and each fill-in step opens the next hidden level, so later rows nest
 * deeper. Answers live in a per-sub-question table shared with the caller. When a row reports a
 * change, the new answer is stored, later answers are blanked and the adapter is notified.
 * bindQuestion must run before any answer callback, since it sets answerMap and adapter.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.solsabex.framework.log.Logger2;

public class ProblemSolvingContainerView extends LinearLayout {

    /**
     * After resetContainers, each container's only child is the next container, and container4
     * holds container5, so rows added before that last child appear above the deeper levels.
     */
    private LinearLayout container1, container2,container3,container4;
    private View container5;

    private BaseAdapter adapter;

    /**
     * The outer key is the sub-question index (fbChildIndex) and the inner key a question number;
     * the value is the answer text. It is the caller's own object, written by selectDefaultAnswer
     * and answerListener.
     */
    private SparseArray<SparseArray<String>> answerMap;

    private View noAnswerTip;

    /**
     * Set on each bind; value 2 marks visited steps inactive and makes selectDefaultAnswer use the
     * step's top choice instead of scanning A to D.
     */
    private int mode;

    private ChildItemClickListener childClickListener;

    public ProblemSolvingContainerView(Context context) {
        // Delegates so that creation from code and from XML both inflate the same layout.
        this(context,null);
    }

    public ProblemSolvingContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_problem_solving_container,this);
        container1 = (LinearLayout) findViewById(R.id.id_question_container1);
        container2 = (LinearLayout) findViewById(R.id.id_question_container2);
        container3 = (LinearLayout) findViewById(R.id.id_question_container3);
        container4 = (LinearLayout) findViewById(R.id.id_question_container4);
        container5 = findViewById(R.id.id_question_container5);
        noAnswerTip = findViewById(R.id.id_no_answer_tip);
    }

    /**
     *
     * @param position 该位置之后的答案会被清除
     * @param fbChildIndex 小问在数组的索引
     */
    private void clearAnswersAfter(int position, int fbChildIndex) {
        // Nothing happens when the sub-question has no table or the table is empty; values are set
        // to "" rather than removed, so the keys stay.
        SparseArray<String> answers = answerMap.get(fbChildIndex);
        if (null != answers && answers.size() > 0) {
            // Clears every stored key above the given one; for example, with keys 0 to 5 and
            // position 2, keys 3, 4 and 5 become empty strings.
            for(int i = 0; i < answers.size(); i++) {
                if (answers.keyAt(i) > position) {
                    answers.setValueAt(i, "");
                }
            }
        }
    }

    /**
     * Empties every level and rebuilds the nesting 1 > 2 > 3 > 4 > container5, hiding 2 to 4, so
     * only container1 takes rows until showNextContainer reveals deeper levels. Emptying a
     * container first detaches the next one from it before it is added back, since an Android view
     * may have only one parent.
     */
    private void resetContainers(LinearLayout container1,
                                 LinearLayout container2,
                                 LinearLayout container3,
                                 LinearLayout container4) {
        if (null != container1) {
            container1.removeAllViews();
            container1.addView(container2);
        }

        if (null != container2) {
            container2.removeAllViews();
            container2.addView(container3);
            container2.setVisibility(GONE);
        }

        if (null != container3) {
            container3.removeAllViews();
            container3.addView(container4);
            container3.setVisibility(GONE);
        }

        if (null != container4) {
            container4.removeAllViews();
            container4.addView(this.container5);
            container4.setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless the route has steps; otherwise it resets the containers and adds one row
     * per step, passing count as the row's running number and using each step's stage as a 1-based
     * index into route.stageInfo. The walk stops after a step that is missing, has isEnd set, is
     * not right outside multi-form mode, or yields no next index of 0 or more.
     */
    public void bindQuestion(int mode,
                             View parentView,
                             QuestionRoute route,
                             int fbChildIndex,
                             SparseArray<SparseArray<String>> answerMap,
                             boolean isMutilForms,
                             BaseAdapter adapter,
                             boolean showRightRate) {
        this.mode = mode;
        if (null != route && null != route.stepsByNo && route.stepsByNo.size() > 0) {
            this.answerMap = answerMap;
            this.adapter = adapter;
            resetContainers(container1, container2, container3, container4);

            // The tip is hidden on every bind and shown only when the walk stops early on a step
            // that is not right.
            noAnswerTip.setVisibility(GONE);

            Integer defaultAnswerIndex;
            QuestionRoute.RouteStep currentStep = route.stepsByNo.get(route.headQuestionNo);
            // In mode 2, every visited step, starting with the head, gets active set to false
            // before its row is bound.
            if (mode == 2 && null != currentStep) {
                currentStep.active = false;
            }
            boolean isFinish = false;
            int count = 0;
            while (!isFinish) {
                if (null != currentStep) {
                    count++;
                    isFinish = currentStep.isEnd;
                    // 答案没拿到且不是多表单时，显示本题后结束
                    if (!currentStep.isRight && !isMutilForms) {
                        // The tip appears only when the route had more steps; for example, a step
                        // with isRight false and isEnd false still gets its row, then shows the
                        // tip and stops the walk.
                        if (!isFinish) {
                            noAnswerTip.setVisibility(VISIBLE);
                        }
                        isFinish = true;
                    }

                    if (currentStep.isChoice) { //选择题
                        ProblemSolvingView problemSolvingView = new ProblemSolvingView(getContext());
                        problemSolvingView.setShowRightRate(showRightRate);
                        // A step with formerQ of 0 or less has no previous step, so its index is
                        // shown; otherwise the index is shown only when the stage changes.
                        boolean isShowIndex = currentStep.formerQ <= 0 ? true : isShowIndex(route.stepsByNo.get(currentStep.formerQ), currentStep);
                        problemSolvingView.bindQuestion(mode,
                                currentStep,
                                "child-" + fbChildIndex,
                                parentView,
                                count,
                                isShowIndex,
                                route.stageInfo.get(currentStep.stage - 1),
                                true,
                                currentStep.questionNo,
                                "",
                                route.stepsByNo,
                                fbChildIndex,
                                isMutilForms,
                                route);
                        problemSolvingView.setListeners(answerListener, itemClickListener);
                        // Rows go into the deepest visible container, before its last child (the
                        // next nested container or container5), so that child stays at the bottom.
                        LinearLayout containerVisible1 = findVisibleContainer(container1, container2, container3, container4);
                        containerVisible1.addView(problemSolvingView, containerVisible1.getChildCount() - 1);
                        // Choice steps follow only the "singleAnswer" entry; a missing or negative
                        // value ends the loop.
                        defaultAnswerIndex = currentStep.answerMap.get("singleAnswer");
                        if (null != defaultAnswerIndex && defaultAnswerIndex >= 0) {
                            currentStep = route.stepsByNo.get(defaultAnswerIndex);
                            if (mode == 2 && null != currentStep) {
                                currentStep.active = false;
                            }
                        } else {
                            isFinish = true;
                        }
                    } else { //填空题，先展示下，然后选择最可能的答案进行展示
                        // answerMap must hold a table for fbChildIndex, because the result of
                        // get() is dereferenced directly; a missing question number gives null,
                        // which TextUtils.isEmpty treats as empty.
                        String answer = answerMap.get(fbChildIndex).get(currentStep.questionNo);

                        ProblemSolvingView problemSolvingView = new ProblemSolvingView(getContext());
                        problemSolvingView.setShowRightRate(showRightRate);
                        boolean isShowIndex = currentStep.formerQ <= 0 ? true : isShowIndex(route.stepsByNo.get(currentStep.formerQ), currentStep);
                        problemSolvingView.bindQuestion(mode,
                                currentStep,
                                "child-" + fbChildIndex,
                                parentView,
                                count,
                                isShowIndex,
                                route.stageInfo.get(currentStep.stage - 1),
                                false,
                                currentStep.questionNo,
                                answer,
                                route.stepsByNo,
                                fbChildIndex,
                                isMutilForms,
                                route);
                        problemSolvingView.setListeners(answerListener, itemClickListener);
                        // Fill-in rows are placed like choice rows, but only fill-in steps then
                        // open the next hidden level, so the rows after them land one container
                        // deeper.
                        LinearLayout containerVisible2 = findVisibleContainer(container1,container2, container3, container4);
                        containerVisible2.addView(problemSolvingView, containerVisible2.getChildCount() - 1);
                        // 显示下一个隐藏的容器
                        showNextContainer(container2, container3, container4);

                        // An empty or missing answer lets selectDefaultAnswer pick an option and
                        // record it in answerMap, so the walk continues along a default branch.
                        if (!TextUtils.isEmpty(answer)) {
                            // A typed answer that is not a key in the step's answer map gives
                            // null, which ends the loop.
                            defaultAnswerIndex = currentStep.answerMap.get(answer);
                        } else {
                            defaultAnswerIndex = selectDefaultAnswer(currentStep, fbChildIndex);
                        }

                        if (null != defaultAnswerIndex && defaultAnswerIndex >= 0) {
                            currentStep = route.stepsByNo.get(defaultAnswerIndex);
                            if (mode == 2 && null != currentStep) {
                                currentStep.active = false;
                            }
                        } else {
                            isFinish = true;
                        }
                    }
                } else {
                    isFinish = true;
                }
            }
        }
    }

    /*
     * 选出默认答案并记录到答案表中
     */
    private int selectDefaultAnswer(QuestionRoute.RouteStep currentStep, int fbChildIndex) {

        int defaultAnswerIndex = 0;

        if (null != currentStep && null != currentStep.answerMap && currentStep.answerMap.size() > 0) {
            if (mode == 2) {
                // 目前只有A,B,C,D四个选项
                int i = 0;
                if (null != currentStep.topChoices && currentStep.topChoices.size() > 0) {
                    // Maps the first top choice's letter to 0 through 3; any other letter gives
                    // -1, which records nothing and leaves the result at 0.
                    switch (currentStep.topChoices.get(0).option){
                        case "A":i = 0;
                            break;
                        case "B":i = 1;
                            break;
                        case "C":i = 2;
                            break;
                        case "D":i = 3;
                            break;
                        default:i = -1;
                            break;
                    }

                    switch (i) {
                        case 0:
                            // The chosen letter must be a key of the step's answerMap, because its
                            // Integer value is unboxed into an int.
                            defaultAnswerIndex = currentStep.answerMap.get("A");
                            answerMap.get(fbChildIndex).put(currentStep.questionNo, "A");
                            break;
                        case 1:
                            defaultAnswerIndex = currentStep.answerMap.get("B");
                            answerMap.get(fbChildIndex).put(currentStep.questionNo, "B");
                            break;
                        case 2:
                            defaultAnswerIndex = currentStep.answerMap.get("C");
                            answerMap.get(fbChildIndex).put(currentStep.questionNo, "C");
                            break;
                        case 3:
                            defaultAnswerIndex = currentStep.answerMap.get("D");
                            answerMap.get(fbChildIndex).put(currentStep.questionNo, "D");
                            break;
                        default:break;
                    }
                }
            } else {
                // Outside mode 2, options are tried in order A, B, C, D, and the first whose
                // target step number is above 0 wins; for example, A mapped to 0 and B to 7
                // returns 7 and records "B".
                Integer choiceA, choiceB, choiceC, choiceD;
                choiceA = currentStep.answerMap.get("A");
                if (null != choiceA && choiceA > 0) {
                    defaultAnswerIndex = choiceA;
                    answerMap.get(fbChildIndex).put(currentStep.questionNo, "A");
                } else {
                    choiceB = currentStep.answerMap.get("B");
                    if (null != choiceB && choiceB > 0) {
                        defaultAnswerIndex = choiceB;
                        answerMap.get(fbChildIndex).put(currentStep.questionNo, "B");
                    } else {
                        choiceC = currentStep.answerMap.get("C");
                        if (null != choiceC && choiceC > 0) {
                            defaultAnswerIndex = choiceC;
                            answerMap.get(fbChildIndex).put(currentStep.questionNo, "C");
                        } else {
                            choiceD = currentStep.answerMap.get("D");
                            if (null != choiceD && choiceD > 0) {
                                defaultAnswerIndex = choiceD;
                                answerMap.get(fbChildIndex).put(currentStep.questionNo, "D");
                            } else {
                                // No option leads to a step above 0, so 0 is returned and nothing
                                // is recorded.
                                return defaultAnswerIndex;
                            }
                        }
                    }
                }
            }
        }

        return defaultAnswerIndex;
    }

    /**
     * 前后两题的所属stage不同，显示题号
     */
    private boolean isShowIndex(QuestionRoute.RouteStep formerStep, QuestionRoute.RouteStep currentStep) {
        // A missing former or current step is treated like a stage change, so the number still
        // appears.
        if (null == formerStep || null == currentStep) {
            return true;
        }

        if (currentStep.stage != formerStep.stage) {
            return true;
        }

        return false;
    }

    /**
     * Reads the visibility of containers 2 to 4, where 8 is View.GONE and is used when a container
     * is null, and returns the deepest level that showNextContainer has opened. For example, 2 and
     * 3 visible with 4 gone returns container3; if 2 is not visible, container1 is returned
     * whatever the others show.
     */
    private LinearLayout findVisibleContainer(LinearLayout container1, LinearLayout container2, LinearLayout container3, LinearLayout container4) {

        int containerVisibility1 = 8, containerVisibility2 = 8, containerVisibility3 = 8;
        if (null != container2) {
            containerVisibility1 = container2.getVisibility();
        }
        if (null != container3) {
            containerVisibility2 = container3.getVisibility();
        }
        if (null != container4) {
            containerVisibility3 = container4.getVisibility();
        }

        if (containerVisibility1 == View.VISIBLE
                && containerVisibility2 != View.VISIBLE
                && containerVisibility3 != View.VISIBLE) {
            return container2;
        } else if (containerVisibility1 == View.VISIBLE
                && containerVisibility2 == View.VISIBLE
                && containerVisibility3 != View.VISIBLE) {
            return container3;
        } else if (containerVisibility1 == View.VISIBLE
                && containerVisibility2 == View.VISIBLE
                && containerVisibility3 == View.VISIBLE) {
            return container4;
        }

        return container1;

    }

    /**
     * Called with containers 2 to 4, it reveals only the shallowest hidden level: 2 if hidden,
     * else 3, else 4. Once all three are visible it changes nothing, so later rows keep going into
     * container4.
     */
    private void showNextContainer(LinearLayout container1,LinearLayout container2,LinearLayout container3){
        int comtainerVisible1 = 8,comtainerVisible2 = 8,comtainerVisible3 = 8;
        if (null != container1) {
            comtainerVisible1 = container1.getVisibility();
        }

        if (null != container2) {
            comtainerVisible2 = container2.getVisibility();
        }

        if (null != container3) {
            comtainerVisible3 = container3.getVisibility();
        }
        if (comtainerVisible1 != View.VISIBLE && container1 != null) {
            container1.setVisibility(View.VISIBLE);
        } else if (comtainerVisible1 == View.VISIBLE && comtainerVisible2 != View.VISIBLE && null != container2) {
            container2.setVisibility(View.VISIBLE);
        } else if (comtainerVisible2 == View.VISIBLE && comtainerVisible3 != View.VISIBLE && null != container3) {
            container3.setVisibility(View.VISIBLE);
        }
    }

    private ProblemSolvingView.OnQuestionClickListener itemClickListener = new ProblemSolvingView.OnQuestionClickListener() {
        @Override
        public void onItemClick(QuestionRoute tempRoute, QuestionRoute.RouteStep routeStep) {
            // The clicked step is forwarded as the QuestionData argument, so RouteStep must be a
            // QuestionData type for this to compile; without a registered listener, the click is
            // only logged.
            Logger2.log("tester","viewOnClick: " + routeStep.label);

            if (null != childClickListener) {
                childClickListener.onChildItemClick(routeStep);
            }
        }
    };

    private ProblemSolvingView.OnChoiceSelectedListener answerListener = new ProblemSolvingView.OnChoiceSelectedListener() {
        @Override
        public void onAnswerChange(String answer, int questionNo, int fbChildIndex) {
            // bindQuestion must have run first to set answerMap and adapter. Later-numbered
            // answers are blanked because the route after this step may change, and blank answers
            // make the next bindQuestion pick fresh defaults through selectDefaultAnswer.
            answerMap.get(fbChildIndex).put(questionNo, answer);
            // 清除后面的答案
            clearAnswersAfter(questionNo, fbChildIndex);
            adapter.notifyDataSetChanged();
        }
    };

    public void setOnFbChildItemClickListener(ChildItemClickListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        childClickListener = listener;
    }

    /**
     * Receives the route step of a clicked row.
     */
    public interface ChildItemClickListener {
        void onChildItemClick(QuestionData questionData);
    }
}
