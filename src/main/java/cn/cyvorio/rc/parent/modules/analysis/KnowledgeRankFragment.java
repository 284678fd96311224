/*
 * Shows the ranking of students for one knowledge section, with the viewer's own entry in a list
 * header and the student total in a list footer. The caller must supply section_id and rank_title
 * arguments. onCreateViewImpl reads them, onViewCreatedImpl sets the title and builds the list,
 * and onProcess uses the id to fetch a RankList. onGet then fills the adapter with the ranks and
 * writes the self entry and the counts into the header and footer views.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.RankList;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;

public class KnowledgeRankFragment extends UIFragment {

    private ListView listView;
    private KnowledgeRankAdapter adapter;

    private String rankTitle;
    private String sectionId;

    private TextView studentCountView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // getArguments() must be non-null here; AllKnowledgeFragment and MainAnalysisFragment both
        // set these two keys before showing this fragment, and rankTitle must be read before
        // onViewCreatedImpl uses it for the title bar.
        rankTitle = getArguments().getString("rank_title");
        sectionId = getArguments().getString("section_id");
        View layout = View.inflate(getActivity(), R.layout.layout_knowledge_rank, null);
        return layout;
    }


    /**
     * Header views, found once in onViewCreatedImpl and written on every onGet.
     */
    private ImageView headerAvatar;
    private TextView nameView;
    private TextView levelView;
    private TextView rankView;
    private ImageView vipIcon;
    private TextView rateView;
    private TextView countView;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle(rankTitle);
        listView = (ListView) view.findViewById(R.id.lv_knowledge_rank);

        View headerView = View.inflate(getActivity(), R.layout.layout_knowledge_rank_header, null);
        headerAvatar = (ImageView) headerView.findViewById(R.id.iv_knowledge_header);
        nameView = (TextView) headerView.findViewById(R.id.tv_knowledge_name);
        rankView = (TextView) headerView.findViewById(R.id.tv_knowledge_rank);
        vipIcon = (ImageView) headerView.findViewById(R.id.iv_knowledge_rank_vip);
        levelView = (TextView) headerView.findViewById(R.id.tv_knowledge_level);
        rateView = (TextView) headerView.findViewById(R.id.tv_knowledge_rate);
        countView = (TextView) headerView.findViewById(R.id.tv_knowledge_count);

        View footerView = View.inflate(getActivity(), R.layout.layout_knowledge_rank_footer, null);
        studentCountView = (TextView) footerView.findViewById(R.id.tv_student_count);

        // Header and footer are added before setAdapter, the order older ListView versions
        // require; the header therefore takes list position 0 ahead of the adapter's rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter = new KnowledgeRankAdapter(getActivity());
        listView.setAdapter(adapter);
        loadDefaultData(1);
    }

    @Override
    public NetResult onProcess(int type, int id, Object... objects) {
        String url = ParentApi.getSectionRankUrl(sectionId);
        NetRequest request = new NetRequest();
        // The URL depends only on the sectionId read from the arguments; the type, id and extra
        // parameters are not used.
        return request.fetch(url, new RankList());
    }

    @Override
    public void onGet(int type, int id, NetResult netResult, Object... objects) {
        super.onGet(type, id, netResult, objects);
        RankList rankList = (RankList) netResult;
        // Every header field that follows reads rankList.self, so the response must carry the
        // viewer's own entry; level is turned into text by concatenating it with an empty string,
        // questionCount fills the header count and studentNum fills the footer.
        adapter.setItems(rankList.ranks);
        //头像
        ImageHelper.getInstance().displayImage(rankList.self.headPhoto, new CircleImageViewTarget(headerAvatar), R.drawable.icon_default_headphoto);
        //名字
        nameView.setText(rankList.self.userName);
        //level
        levelView.setText("" + rankList.self.level);
        //排名
        rankView.setText("第" + rankList.self.rank + "名");
        // An isVip of -1 hides the VIP icon; any other value shows it.
        vipIcon.setVisibility(rankList.self.isVip == -1 ? View.GONE : View.VISIBLE);
        //正确率
        rateView.setText(rankList.self.rightRate + "%");
        //做题统计
        countView.setText("本知识点进行了" + rankList.questionCount + "道题");
        //人数统计
        studentCountView.setText("共" + rankList.studentNum + "位学生");
    }
}
