/*
 * Shows every knowledge section for the grade saved under the pref_analysis_grade preference, and
 * opens a section's ranking when one of its rows is tapped. onViewCreatedImpl sets up the list and
 * its click handler, then starts a load. onProcess builds the grade-wide section URL and fetches a
 * SectionList. onGet stores that result and hands its sections to the adapter. The click handler
 * reads the stored result, so a tap navigates only after onGet has run with a non-empty sections
 * list; it then pushes a KnowledgeRankFragment with the section's id and name as arguments.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.SectionList;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;

public class AllKnowledgeFragment extends UIFragment {
    private ListView listView;
    private KnowledgeAdapter adapter;

    /**
     * Holds the last result passed to onGet; the row click handler indexes into its sections, and
     * the field stays null until the first onGet.
     */
    private SectionList knowledgeData;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.layout_all_knowledge, null);
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("全部知识点");
        listView = (ListView) view.findViewById(R.id.lv_knowledge);
        adapter = new KnowledgeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, positon, arg3);
                // view type 0 is a title row
                if (adapter.getItemViewType(positon) != 0) {
                    if (knowledgeData.sections != null && !knowledgeData.sections.isEmpty()) {
                        UmengEvents.logEvent(UmengEvents.analysisKnowledgeDesc);
                        Bundle knowledgeBundle = new Bundle();
                        // The click position is used directly as the index into sections, so this
                        // depends on the adapter rows and knowledgeData.sections sharing
                        // positions; section_id and rank_title are the argument keys
                        // KnowledgeRankFragment reads.
                        knowledgeBundle.putString("section_id", knowledgeData.sections.get(positon).sectionId);
                        knowledgeBundle.putString("rank_title", knowledgeData.sections.get(positon).name);
                        KnowledgeRankFragment fragment = (KnowledgeRankFragment) BaseUIFragment.newFragment(getActivity(), KnowledgeRankFragment.class);
                        fragment.setArguments(knowledgeBundle);
                        showPushFragment(fragment);
                    }
                }
            }
        });
        // onProcess ignores the type and id it receives, so every load of this screen requests the
        // same grade-wide URL.
        loadDefaultData(1);
    }

    @Override
    public NetResult onProcess(int type, int id, Object... objects) {
        // MainAnalysisFragment writes this preference after its loads and after a grade selection,
        // so this list follows the grade chosen there.
        String url = ParentApi.getGradeAllSectionUrl(AppPrefs.getString("pref_analysis_grade"));
        NetRequest request = new NetRequest();
        return request.fetch(url, new SectionList());
    }

    @Override
    public void onGet(int type, int id, NetResult netResult, Object... objects) {
        super.onGet(type, id, netResult, objects);
        // The cast relies on onProcess having fetched into a SectionList.
        knowledgeData = (SectionList) netResult;
        adapter.setItems(knowledgeData.sections);
    }
}
