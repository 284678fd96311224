/*
 * Drives the learning-analysis screen: a ring chart that groups studied knowledge sections into
 * levels S to E, a summary of counts and average rate, and a list of the sections in the selected
 * level. onProcess fetches RateStatistics for the grade saved under pref_analysis_grade. onGet
 * then either shows an empty message, or stores levelMap in knowledgeGroups, writes the reported
 * grade back to the preference, and redraws the summary, title and chart. Chart selections go
 * through itemSelectListener, which switches between a centre view with a show-all link and a
 * per-level section list; tapping a section opens KnowledgeRankFragment, and one shared click
 * listener handles the grade dialog, the tips dialog and the show-all link.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.AnalysisTipsDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.SelectGradeDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.RateStatistics;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.CircleChart;
import cn.cyvorio.rc.parent.widgets.box.BoxEmptyView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainAnalysisFragment extends UIFragment {

    /**
     * Maps each level letter to its accuracy range text, from S at 100% through A at 90%-99% down
     * to E below 60%; itemSelectListener falls back to E's text for a key with no entry.
     */
    public static final Map<String, String> gradeDescriptions = new HashMap<>();

    static {
        gradeDescriptions.put("S", "正确率100%");
        gradeDescriptions.put("A", "正确率90%-99%");
        gradeDescriptions.put("B", "正确率80%-89%");
        gradeDescriptions.put("C", "正确率70%-79%");
        gradeDescriptions.put("D", "正确率60%-69%");
        gradeDescriptions.put("E", "正确率低于60%");
    }

    /**
     * None of the AttachViewId fields is assigned in this class; the code reads them only from
     * onViewCreatedImpl onward and in the listeners.
     */
    @AttachViewId(R.id.tv_analysis_title)
    private TextView gradeTitleView;

    @AttachViewId(R.id.ll_analysis_title_panel)
    private View titlePanel;

    @AttachViewId(R.id.cc_analysis_chart)
    private CircleChart circleChart;

    @AttachViewId(R.id.ll_analysis_result_panel)
    private View resultPanel;
    @AttachViewId(R.id.tv_analysis_show_all)
    private View showAllView;

    @AttachViewId(R.id.tv_analysis_right_label)
    private TextView rightRateLabel;
    @AttachViewId(R.id.tv_analysis_knowledge_cnt)
    private TextView knowledgeCountView;

    @AttachViewId(R.id.rl_analysis_divider)
    private View dividerView;

    @AttachViewId(R.id.v_analysis_list_line)
    private View listLineView;

    @AttachViewId(R.id.tv_analysis_studied_knowledge)
    private TextView studiedKnowledgeView;
    @AttachViewId(R.id.tv_analysis_avg_right_rate)
    private TextView avgRightRateView;
    @AttachViewId(R.id.tv_analysis_total_question_cnt)
    private TextView totalQuestionView;

    @AttachViewId(R.id.tv_analysis_click_title)
    private TextView clickTitleView;

    /**
     * Found in onCreateViewImpl so that its header can be added there, before onViewCreatedImpl
     * sets the adapter, the order older ListView versions require.
     */
    private ListView analysisList;

    private AnalysisSectionAdapter analysisAdapter;

    private FrameDialog tipsDialog;
    private String grade;
    /**
     * Level letter to sections, taken from the last response with a non-empty levelMap; while it
     * is null, updateChart draws its fixed layout and chart taps list nothing.
     */
    private HashMap<String, List<RateStatistics.SectionRate>> knowledgeGroups;
    /**
     * Sections of the level last picked on the chart; the list click handler indexes into it.
     */
    private List<RateStatistics.SectionRate> currentSections;

    /**
     * True until a grade is picked in the dialog; onGet uses it to choose between its two empty
     * messages.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setEnableScroll(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("学情分析");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        View layout = View.inflate(getActivity(), R.layout.layout_analysis, null);
        analysisList = (ListView) layout.findViewById(R.id.alv_analysis_list);
        View headerView = View.inflate(getActivity(), R.layout.layout_analysis_title, null);
        analysisList.addHeaderView(headerView);
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The title is drawn from the stored preference before any data arrives, and onGet redraws
        // it after each response.
        updateGradeTitle();
        UmengEvents.logEvent(UmengEvents.tabAnalysis);

        view.findViewById(R.id.iv_analysis_tips).setOnClickListener(clickListener);

        circleChart.setItemSelectListener(itemSelectListener);

        analysisAdapter = new AnalysisSectionAdapter(getActivity());
        analysisList.setAdapter(analysisAdapter);

        analysisList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, position, arg3);
                if (currentSections != null && !currentSections.isEmpty()) {
                    // The list has one header view, so the click position is shifted by the header
                    // count: position 3 maps to section index 2, and a tap on the header gives -1,
                    // which the range check rejects.
                    int sectionIndex = position - analysisList.getHeaderViewsCount();
                    if (sectionIndex >= 0 && sectionIndex < currentSections.size()) {
                        UmengEvents.logEvent(UmengEvents.analysisKnowledgeDesc);
                        RateStatistics.SectionRate sectionRate = currentSections.get(sectionIndex);
                        Bundle bundle = new Bundle();
                        bundle.putString("section_id", sectionRate.sectionId);
                        bundle.putString("rank_title", sectionRate.sectionName);
                        KnowledgeRankFragment fragment = (KnowledgeRankFragment) BaseUIFragment.newFragment(getActivity(), KnowledgeRankFragment.class);
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    }
                }
            }
        });

        // Here showAllView's visibility still comes from the layout, so the listener is attached
        // only if it starts visible; itemSelectListener later attaches or clears it as the chart
        // mode changes.
        if (showAllView.getVisibility() == View.VISIBLE) {
            showAllView.setOnClickListener(clickListener);
        } else {
            showAllView.setOnClickListener(null);
        }
        titlePanel.setOnClickListener(clickListener);

        // knowledgeGroups is still null at this point, so updateChart draws the fixed S-to-E
        // layout; showEmpty is called before the first load starts.
        updateChart();
        showEmpty();
        loadDefaultData(1);
    }

    @Override
    public NetResult onProcess(int type, int id, Object... objects) {
        // The requested grade is kept in the field so that onGet can write it back when the
        // response has no data; an empty or missing preference is sent as an empty string.
        grade = AppPrefs.getString("pref_analysis_grade");
        String url = ParentApi.getStudyStatusUrl(TextUtils.isEmpty(grade) ? "" : grade);
        NetRequest netRequest = new NetRequest();
        return netRequest.fetch(url, new RateStatistics());
    }

    @Override
    public void onGet(int type, int id, NetResult netResult, Object... objects) {
        super.onGet(type, id, netResult, objects);
        RateStatistics rateStatistics = (RateStatistics) netResult;
        // A null or empty levelMap means there is nothing to chart. The empty view is moved 48dp
        // down and shows one of two messages: on the first load it says there is too little data
        // and asks the student to practise, and after a grade change it says the grade has no
        // report.
        if (rateStatistics.levelMap == null || rateStatistics.levelMap.isEmpty()) {
            BoxEmptyView emptyView = (BoxEmptyView) getUIFragmentHelper().getEmptyView();
            ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).topMargin = UIUtils.dip2px(48.0F);
            if (firstLoad) {
                emptyView.showEmpty("", "可分析数据不足，请到乐学宝小学学生端做练习或者闯关。");
            } else {
                emptyView.showEmpty("", "该年级没有学情报告");
            }
            // The requested grade is saved even though no data came back, so the title shows the
            // grade that was asked for; knowledgeGroups, the summary and the chart keep their
            // earlier values.
            AppPrefs.putString("pref_analysis_grade", grade);
            updateGradeTitle();
            return;
        }

        knowledgeGroups = rateStatistics.levelMap;
        // The grade reported by the server overwrites the preference, so the title and
        // AllKnowledgeFragment follow it rather than the grade that was requested.
        AppPrefs.putString("pref_analysis_grade", rateStatistics.grade);

        showSummary(rateStatistics);
        updateGradeTitle();
        updateChart();
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Each time the screen becomes visible again after initialisation while the empty view is
        // showing, it loads again.
        if (isVisibleToUser && isInited() && getEmptyView().isShown()) {
            loadDefaultData(1);
        }
    }

    private void showSummary(RateStatistics rateStatistics) {
        studiedKnowledgeView.setText(String.valueOf(rateStatistics.totalSectionCount));
        // avgRate is shown as-is with a percent sign appended, so it is expected on a 0 to 100
        // scale.
        avgRightRateView.setText(String.valueOf(rateStatistics.avgRate) + "%");
        totalQuestionView.setText(String.valueOf(rateStatistics.totalQuestionCount));
    }

    /**
     * Each level's slice is its share of all sections: S with 2, A with 3 and B with 5 sections
     * make 10 sections, giving slices of 0.2, 0.3 and 0.5. If every list is empty, every slice is
     * 0.
     */
    private void updateChart() {
        if (knowledgeGroups != null) {
            HashMap<String, Integer> colorMap = new HashMap<>();
            colorMap.put("S", getResources().getColor(R.color.color_analysis_s));
            colorMap.put("A", getResources().getColor(R.color.color_analysis_a));
            colorMap.put("B", getResources().getColor(R.color.color_analysis_b));
            colorMap.put("C", getResources().getColor(R.color.color_analysis_c));
            colorMap.put("D", getResources().getColor(R.color.color_analysis_d));
            colorMap.put("E", getResources().getColor(R.color.color_analysis_e));
            // Slices follow HashMap key order, which Java leaves unspecified, not S-to-E order; a
            // key outside S to E is coloured like E.
            Iterator<String> iterator = knowledgeGroups.keySet().iterator();

            String[] tags = new String[knowledgeGroups.size()];
            float[] rates = new float[knowledgeGroups.size()];
            int[] colors = new int[knowledgeGroups.size()];
            int sections = 0;
            int tagIndex = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                sections += knowledgeGroups.get(key).size();
                tags[tagIndex] = key;
                colors[tagIndex] = colorMap.get(key) == null ? colorMap.get("E") : colorMap.get(key);
                tagIndex++;
            }
            for (int i = 0; i < tags.length; i++) {
                if (sections == 0) {
                    rates[i] = 0;
                } else {
                    List<RateStatistics.SectionRate> sectionRates = knowledgeGroups.get(tags[i]);
                    if (sectionRates != null) {
                        rates[i] = sectionRates.size() * 1.0f / sections;
                    } else {
                        rates[i] = 0;
                    }
                }
            }

            circleChart.setData(tags, rates, colors, tags);

        } else {
            // With no data the chart gets fixed fractions: 0 for S and 0.2 each for A to E.
            String[] tags = new String[]{"S", "A", "B", "C", "D", "E"};
            float[] rates = new float[]{0, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
            int[] colors = new int[]{
                    getResources().getColor(R.color.color_analysis_s),
                    getResources().getColor(R.color.color_analysis_a),
                    getResources().getColor(R.color.color_analysis_b),
                    getResources().getColor(R.color.color_analysis_c),
                    getResources().getColor(R.color.color_analysis_d),
                    getResources().getColor(R.color.color_analysis_e)};
            circleChart.setData(tags, rates, colors, tags);
        }
    }

    /**
     * Maps the stored grade name to its Chinese label, first to sixth grade; an unset or unknown
     * value shows the first-grade label.
     */
    private void updateGradeTitle() {
        String grade = AppPrefs.getString("pref_analysis_grade");
        if ("FirstGrade".equals(grade)) {
            gradeTitleView.setText("一年级");
        } else if ("SecondGrade".equals(grade)) {
            gradeTitleView.setText("二年级");
        } else if ("ThirdGrade".equals(grade)) {
            gradeTitleView.setText("三年级");
        } else if ("FourthGrade".equals(grade)) {
            gradeTitleView.setText("四年级");
        } else if ("FifthGrade".equals(grade)) {
            gradeTitleView.setText("五年级");
        } else if ("SixthGrade".equals(grade)) {
            gradeTitleView.setText("六年级");
        } else {
            gradeTitleView.setText("一年级");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.ll_analysis_title_panel:
                    int[] lt = new int[2];
                    // The grade dialog's vertical position is the title panel's on-screen top plus
                    // 10dp.
                    v.getLocationOnScreen(lt);
                    SelectGradeDialog dialog = FrameDialog.createPositionedDialog(getActivity(), SelectGradeDialog.class,
                            21, lt[1] + DensityUtils.dip2px(10.0F), null, null);
                    dialog.setOnGradeSelectedListener(new SelectGradeDialog.OnGradeSelectedListener() {
                        @Override
                        public void onGradeSelected(SelectGradeDialog dialog, String grade) {
                            // The grade is stored before reloading with load type 2 because
                            // onProcess reads it from the preference; clearing firstLoad makes an
                            // empty result show the grade-specific message.
                            AppPrefs.putString("pref_analysis_grade", grade);
                            firstLoad = false;
                            loadDefaultData(2);
                            dialog.dismiss();
                            UmengEvents.logEvent(UmengEvents.analysisGradeSelection);
                        }
                    });
                    dialog.show(MainAnalysisFragment.this);
                    break;
                case R.id.iv_analysis_tips:
                    UmengEvents.logEvent(UmengEvents.analysisLegend);
                    tipsDialog = FrameDialog.createDialog(getActivity(), AnalysisTipsDialog.class, null);
                    tipsDialog.show(MainAnalysisFragment.this);
                    break;

                case R.id.tv_analysis_show_all:
                    UmengEvents.logEvent(UmengEvents.analysisAllKnowledge);
                    AllKnowledgeFragment fragment = (AllKnowledgeFragment) BaseUIFragment.newFragment(getActivity(), AllKnowledgeFragment.class);
                    showPushFragment(fragment);
                    break;
            }
        }
    };

    /**
     * Switches the area below the chart between two modes. A forced selection shows the centre
     * view, with the summary panel and the show-all link, and empties the list. A sector selection
     * hides those views and lists the sections of that level.
     */
    private CircleChart.ItemSelectListener itemSelectListener = new CircleChart.ItemSelectListener() {
        // Key of the last handled selection; an empty or null key is never treated as a repeat.
        private String lastKey;

        @Override
        public void onItemSelected(String key, boolean force) {
            // a repeated selection of the same sector is ignored unless forced
            if (!force && !TextUtils.isEmpty(key) && key.equals(lastKey)) {
                return;
            }
            circleChart.reset();
            lastKey = key;
            if (force) {
                UmengEvents.logEvent(UmengEvents.analysisSectorCenter);
                showAllView.setVisibility(View.VISIBLE);
                resultPanel.setVisibility(View.VISIBLE);
                clickTitleView.setVisibility(View.VISIBLE);
                showAllView.setOnClickListener(clickListener);
                rightRateLabel.setVisibility(View.GONE);
                knowledgeCountView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                listLineView.setVisibility(View.GONE);
                // The list is emptied here, but currentSections still holds the sections of the
                // last level.
                analysisAdapter.setItems(new ArrayList());
            } else {
                showAllView.setVisibility(View.GONE);
                resultPanel.setVisibility(View.GONE);
                clickTitleView.setVisibility(View.GONE);
                showAllView.setOnClickListener(null);
                rightRateLabel.setVisibility(View.VISIBLE);
                knowledgeCountView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                listLineView.setVisibility(View.VISIBLE);

                if ("S".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorS);
                } else if ("A".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorA);
                } else if ("B".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorB);
                } else if ("C".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorC);
                } else if ("D".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorD);
                } else if ("E".equalsIgnoreCase(key)) {
                    UmengEvents.logEvent(UmengEvents.analysisSectorE);
                }

                // An unknown key gets E's accuracy text, matching the colour fallback in
                // updateChart.
                rightRateLabel.setText(gradeDescriptions.get(key) == null ? gradeDescriptions.get("E") : gradeDescriptions.get(key));
                if (knowledgeGroups != null) {
                    // currentSections is replaced here, so a later list tap resolves against this
                    // level; a level missing from knowledgeGroups shows a count of 0.
                    currentSections = knowledgeGroups.get(key);
                    if (currentSections != null) {
                        knowledgeCountView.setText(currentSections.size() + "个知识点");
                    } else {
                        knowledgeCountView.setText("0个知识点");
                    }
                    analysisAdapter.setItems(currentSections);
                } else {
                    knowledgeCountView.setText("0个知识点");
                    analysisAdapter.setItems(new ArrayList<RateStatistics.SectionRate>());
                }
            }
        }

        // Left empty; each handled onItemSelected call resets the chart and rebuilds the area
        // below it.
        @Override
        public void onItemUnselected(String key, boolean force) {

        }
    };

    @Override
    public void onFriendsDataChange(Intent obj) {
        super.onFriendsDataChange(obj);
        String action = obj.getStringExtra("friend_action");
        // Only the refresh_attach action triggers a refresh; any other friend action is ignored
        // here.
        if ("refresh_attach".equals(action)) {
            refresh();
        }
    }

}
