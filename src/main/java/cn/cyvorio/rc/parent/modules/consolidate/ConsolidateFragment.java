/*
 * Previews a set of practice questions for one homework and submits the chosen set. initData logs
 * an event and starts request 0, whose result fills data; showQuestionGroup then rebuilds the
 * shared questions list from one of the recommended groups and refreshes the summary and the
 * adapter. Tapping the count opens a ConsolidatePopup whose choice rebuilds the list again, and
 * the button starts request 1, which posts the selection. The result or failure of that request
 * picks a SignHKDialog state, and the dialog's listener retries, clears the navigation stack or
 * opens the help page.
 */
package cn.cyvorio.rc.parent.modules.consolidate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.consolidate.adapter.ConsolidateAdapter;
import cn.cyvorio.rc.parent.modules.consolidate.model.ConsolidateData;
import cn.cyvorio.rc.parent.modules.consolidate.model.PublishLimit;
import cn.cyvorio.rc.parent.modules.consolidate.model.QuestionItem;
import cn.cyvorio.rc.parent.modules.consolidate.model.RecommendItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.fragment.FragmentContainer;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.dotread.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;

public class ConsolidateFragment extends MyBaseUIFragment<WebFragmentHelper> {

    private View bottomLayout;
    private TextView questionNumText;
    private TextView leftTimeText;
    private TextView consolidateButton;
    private ListView listView;

    private ConsolidateData data;

    private ConsolidateAdapter adapter;

    /**
     * Passed to the adapter once and afterwards rebuilt in place by showQuestionGroup rather than
     * replaced. The selection flags on its RecommendItems feed the summary, the popup check and
     * the submit body.
     */
    private List<QuestionItem> questions = new ArrayList<>(0);
    private String homeworkId = null;
    private String cardType;
    /**
     * Index of the recommended group on screen, 0 to 2 as the popup offers. It starts at 1, which
     * is also the group request 0's result selects, and it is logged one-based as "choice" on
     * submit.
     */
    private int selectedGroup = 1;

    @Override
    protected void initParams(Bundle bundle) {
        Bundle arg = getArguments();
        if (arg != null) {
            // The defaults apply only when a key is absent; with no arguments at all, both fields
            // stay null.
            homeworkId = arg.getString("homeworkId", "5");
            cardType = arg.getString("cardType", "6");
        }
        setTitleStyle(0);
        setSlideable(true);

        // The adapter receives this fragment and the list it displays; the list stays empty until
        // request 0 returns.
        adapter = new ConsolidateAdapter(this, questions);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consolidate;
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle("巩固练习预览");
        getUIFragmentHelper().getTitleBar().setTitleColor(0xFF405D74);
        getUIFragmentHelper().getTitleBar().setBackBtnResource(R.drawable.graded_course_back);
        getUIFragmentHelper().getTitleBar().setTitleBgColor(Color.WHITE);
        questionNumText = (TextView) findView(R.id.text_question_num);
        leftTimeText = (TextView) findView(R.id.text_left_time);
        consolidateButton = (TextView) findView(R.id.btn_consolidate);
        bottomLayout = findView(R.id.layout_bottom);
        questionNumText.setOnClickListener(clickListener);
        consolidateButton.setOnClickListener(clickListener);

        listView = (ListView) findView(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        Map<String, String> event = new HashMap<>();
        event.put("homeworkid", homeworkId);
        LogHelper.logEvent("jz0242", event, false);
        // Request 0 fetches the preview. This first number is the id that onProcess, onGet and
        // onFail switch on.
        loadData(0, 1);
    }

    @Override
    protected void afterInitData() {

    }

    /**
     * Runs before each request, so both the preview load and the submit show the loading view.
     */
    @Override
    public void onPreAction(int i, int i1) {
        super.onPreAction(i, i1);
        getLoadingView().showLoading();
    }

    /**
     * Maps the request id to a network call: 0 GETs the preview into ConsolidateData and 1 POSTs
     * the selection into PublishLimit. Any other id returns null.
     */
    @Override
    public NetResult onProcess(int i, int i1, Object... objects) {
        NetResult netResult = null;
        if (i == 0) {
            String url = ParentApi.getHomeworkPreviewUrl(homeworkId, cardType);
            netResult = new NetRequest<ConsolidateData>().get(url, new ConsolidateData());
        } else if (i == 1) {
            String url = ParentApi.getAssignHomeworkUrl();
            String params = buildSubmitParams();
            netResult = new NetRequest<PublishLimit>().post(url, params, new PublishLimit());
        }
        return netResult;
    }

    /**
     * Builds the submit body from the current list. Selected recommendations add an
     * "id|questionId|key" string to questionIds, skipping empty parts, so an empty id gives a
     * leading "|". Unselected ones are logged by questionId. On any exception the result is "".
     * questionIds is built anew on each call, so a retry or a second tap sends only the current
     * selection.
     */
    private String buildSubmitParams() {
        String params = "";
        StringBuilder uncheckIds = new StringBuilder();
        JSONArray questionIds = new JSONArray();
        try {
            JSONObject object = ParentApi.getCommonJsonParams();
            for (QuestionItem question : questions) {
                if (question instanceof RecommendItem) {
                    StringBuilder id = new StringBuilder();
                    if (question.question != null) {
                        if (((RecommendItem) question).selected) {
                            if (!TextUtils.isEmpty(question.question.id)) {
                                id.append(question.question.id);
                            }
                            if (!TextUtils.isEmpty(question.question.questionId)) {
                                id.append("|").append(question.question.questionId);
                            }
                            if (!TextUtils.isEmpty(question.question.key)) {
                                id.append("|").append(question.question.key);
                            }
                            questionIds.put(id.toString());
                        } else {
                            if (!TextUtils.isEmpty(question.question.questionId)) {
                                uncheckIds.append(question.question.questionId).append(",");
                            }
                        }

                    }
                }
            }
            object.put("questionIds", questionIds.toString());
            object.put("homeworkId", homeworkId);
            object.put("cardType", cardType);
            Map<String, String> event = new HashMap<>();
            event.put("choice", "" + (selectedGroup + 1));
            event.put("unchosenid", uncheckIds.toString());
            event.put("homeworkId", homeworkId);
            LogHelper.logEvent("jz0243", event, false);
            params = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onGet(int i, int i1, NetResult netResult, Object... objects) {
        super.onGet(i, i1, netResult, objects);
        if (i == 0) {
            data = (ConsolidateData) netResult;
            // Group 1 is shown first; the popup can switch to 0 or 2 later.
            showQuestionGroup(1);
        } else if (i == 1) {
            PublishLimit publishLimit = (PublishLimit) netResult;
            if (publishLimit != null) {
                // A limited result shows state 0. Otherwise the dialog shows state 2 or 3,
                // depending on whether the student app package is installed. A null result shows
                // no dialog.
                if (publishLimit.limited) {
                    showResultDialog(0);
                } else {
                    if (AppUtils.hasInstalledPackage(getContext(), "com.cyvorio.rc.student")) {
                        showResultDialog(2);
                    } else {
                        showResultDialog(3);
                    }
                }
            }
        }
    }

    @Override
    public void onFail(int i, int i1, NetResult netResult, Object... objects) {
        super.onFail(i, i1, netResult, objects);
        // Only a failed submit opens a dialog, in state 1 with a retry; a failed preview load
        // opens none here.
        if (i == 1) {
            showResultDialog(1);
        }
    }

    /**
     * Opens SignHKDialog with the state under the key "params". The listener is set before show
     * because states 2 and 3 call onAction as soon as the dialog appears.
     */
    private void showResultDialog(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("params", state);
        SignHKDialog dialog = FrameDialog.createDialog(getActivity(),
                SignHKDialog.class, 0, bundle);
        dialog.setListener(dialogListener);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.show(this);
    }

    private SignHKDialog.Listener dialogListener = new SignHKDialog.Listener() {
        @Override
        public void onAction(FrameDialog dialog, int state) {
            // onAction comes from the ok button, from the primary text in state 0, and on its own
            // for states 2 and 3 once shown. So a successful submit refreshes the study center and
            // pops the whole navigation stack right away.
            MsgCenter.sendLocalBroadcast(new Intent("acion.parent_fresh_studycenter"));
            FragmentContainer fc = (FragmentContainer) ConsolidateFragment.this.getContext().getSystemService("navigate_svs");
            if (fc != null) {
                fc.clearStack();
            }
        }

        @Override
        public void onRetry(FrameDialog dialog) {
            // Reissues request 1, which rebuilds the body from the list as it is now.
            loadData(1, 2);
        }

        @Override
        public void onOpenBox(FrameDialog dialog) {
            // Closes this page before opening the help page.
            finish();
            AppUtils.openHelpPage(getContext());
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == questionNumText) {
                // The count check runs on an io thread and the popup is shown on the main thread.
                // It passes selectedGroup only while the number of selected rows equals that
                // group's recommended count, and -1 otherwise, which highlights no option.
                // Example: group 1 recommends "10" and the user unticked two rows, so 8 against
                // "10" gives -1.
                Observable.just("")
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new Func1<String, Integer>() {
                            @Override
                            public Integer call(String s) {
                                String recommendNum = data.recommendCounts.get(selectedGroup);
                                int selectedNum = 0;
                                for (QuestionItem item : questions) {
                                    if (item instanceof RecommendItem) {
                                        if (((RecommendItem) item).selected) {
                                            selectedNum++;
                                        }
                                    }
                                }
                                // The recommended count is a string, so the selected total is
                                // compared to it as text.
                                if (TextUtils.equals(recommendNum, "" + selectedNum)) {
                                    return selectedGroup;
                                }
                                return -1;
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger2.e("jdoe", "throwable content:" + throwable.getLocalizedMessage());
                            }
                        })
                        .subscribe(new rx.functions.Action1<Integer>() {
                            @Override
                            public void call(Integer number) {
                                // The result arrives asynchronously, so no popup is shown once the
                                // fragment has no activity.
                                if (!ConsolidateFragment.this.isDetached()
                                        && ConsolidateFragment.this.getActivity() != null) {
                                    showPopup(number);
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Already logged by doOnError; no popup is shown.
                            }
                        });

            } else if (v == consolidateButton) {
                loadData(1, 2);
            }
        }
    };

    private ConsolidatePopup.OnOptionSelectListener popupListener = new ConsolidatePopup.OnOptionSelectListener() {
        @Override
        public void onOptionSelected(PopupWindow popupWindow, int index) {
            // Choosing an option replaces the list with that group and resets every row to
            // selected.
            showQuestionGroup(index);
        }
    };

    private void showPopup(int selected) {
        // The popup is sized and placed from bottomLayout, with its bottom edge at the top of that
        // bar.
        ConsolidatePopup popup = new ConsolidatePopup(getContext(), bottomLayout);
        popup.setListener(popupListener);
        popup.showAtAnchor(selected, data.recommendCounts);
    }

    /**
     * Counts the selected recommendation rows and sums their duration, which is taken as
     * milliseconds. The minute estimate adds one to the whole minutes: 90000 gives 1 + 1 = 2, and
     * exactly 60000 also gives 2. Zero duration shows 0 minutes.
     */
    public void updateSummary() {
        int total = 0;
        long second = 0;
        for (QuestionItem item : questions) {
            if (item instanceof RecommendItem) {
                if (((RecommendItem) item).selected) {
                    second += ((RecommendItem) item).question.duration;
                    total++;
                }
            }
        }
        // INVISIBLE hides the button but keeps its space in the layout when nothing is selected.
        if (total > 0) {
            consolidateButton.setVisibility(View.VISIBLE);
        } else {
            consolidateButton.setVisibility(View.INVISIBLE);
        }
        long minute = 0;
        if (second > 0) {
            minute = second / (60 * 1000) + 1;
        }
        questionNumText.setText(total + "道");
        leftTimeText.setText("预计" + minute + "分钟完成");
    }


    /**
     * Rebuilds questions for one group. Each parent question is followed by those recommendations
     * whose questionId is in that group's id list. It returns early when recommendations or ids
     * are missing or the option is out of range, which updates selectedGroup but keeps the old
     * list. An empty id list also keeps the list, but the summary and the adapter still refresh.
     */
    private void showQuestionGroup(int option) {
        selectedGroup = option;
        if (data.recommendsByQuestion == null || data.recommendsByQuestion.size() == 0) {
            return;
        }
        if (data.recommendIds == null || data.recommendIds.size() <= option || data.questions == null) {
            return;
        }
        List<String> ids = data.recommendIds.get(option);
        long second = 0;
        if (ids != null && ids.size() > 0) {
            questions.clear();
            for (int i = 0; i < data.questions.size(); i++) {
                QuestionItem questionParent = data.questions.get(i);

                questions.add(questionParent);

                // recommendsByQuestion is read at the same index as data.questions, so the two
                // lists must match in length and order.
                List<RecommendItem> subs = data.recommendsByQuestion.get(i);
                List<RecommendItem> selectedSubs = new ArrayList<>();

                int position = 0;
                for (int j = 0; j < subs.size(); j++) {
                    RecommendItem recommendItem = subs.get(j);
                    // Every candidate is reset to selected, including those not in this group, so
                    // switching groups undoes earlier unticks.
                    recommendItem.selected = true;
                    for (String id : ids) {
                        if (recommendItem.question != null) {
                            if (TextUtils.equals(recommendItem.question.questionId, id)) {
                                second += recommendItem.question.duration;
                                position++;
                                // Numbering restarts at 1 for each parent: matches at sub-indices
                                // 0 and 3 get positions 1 and 2.
                                recommendItem.position = position;
                                selectedSubs.add(recommendItem);
                                break;
                            }
                        }
                    }
                }
                // A parent question with no match in the group gets no sub-rows. The count is kept
                // on the first sub-row only.
                if (!selectedSubs.isEmpty()) {
                    selectedSubs.get(0).setCountText("" + selectedSubs.size());
                }
                questions.addAll(selectedSubs);
            }
        }
        updateSummary();
        adapter.notifyDataSetChanged();
    }

}
