/*
 * Shows one survey, lets the user pick options, submits the vote, and then shows whether a vote
 * was cast and the total. The notice id comes from the fragment arguments. The framework's
 * onProcess step chooses between fetching the detail and posting the vote based on the request
 * type, and onGet applies each result to the views. A finished submit always triggers a fresh
 * detail load, so the screen is redrawn from server data after every vote. The detail object is
 * shared with the adapter, whose options carry the selection flags that updateSubmitState and
 * buildVoteJson read.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.ResearchAdapter;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchDetailResult;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchOption;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResearchDetailFragment extends BaseUIFragment<WebFragmentHelper> {
    @AttachViewId(R.id.recyclerview)
    private RecyclerView recyclerView;
    @AttachViewId(R.id.layout_vote_result)
    private View voteResultLayout;
    @AttachViewId(R.id.text_research_result)
    private TextView researchResultText;
    @AttachViewId(R.id.text_vote_num)
    private TextView voteNumText;
    @AttachViewId(R.id.tv_submit)
    private TextView submitButton;

    private ResearchAdapter adapter;
    private String noticeId;
    private ResearchDetailResult detail;
    /**
     * The service is fetched from the context under the "player_bus" name and is used only in
     * onPauseImpl.
     */
    private RemotePlayer playerBus;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        playerBus = (RemotePlayer) getContext().getSystemService("player_bus");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Read before inflating. Both request URLs and the vote body depend on this "noticeId"
        // argument.
        noticeId = getArguments().getString("noticeId");
        return View.inflate(getContext(), R.layout.fragment_hs_detail_research, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("调查详情");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResearchAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Each click that reaches onThrottledClick posts the vote with submitRequestType and logs
        // a stat event carrying the notice id.
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                loadData(submitRequestType, 2);

                HashMap<String, String> map = new HashMap<>();
                map.put("id", noticeId);
                StatLogger.logEvent("jz0019", map, false);
            }
        });
        // Starts the first load. onProcess treats any request type other than submitRequestType as
        // a detail fetch.
        loadDefaultData(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", noticeId);
        StatLogger.logEvent("jz0018", map, false);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        try {
            // Calls play on the service obtained in onCreateImpl. Any exception is printed rather
            // than rethrown, so pausing does not fail here.
            playerBus.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NetResult onProcess(int requestType, int requestId, Object... objects) {
        NetResult netResult;
        // The vote is posted as a JSON body built from the current selection, and the reply is
        // parsed into a ResearchDetailResult just like a detail fetch.
        if (requestType == submitRequestType){
            String path = ParentApi.getSubmitSurveyUrl();
            NetRequest request = new NetRequest();
            netResult = request.post(path, buildVoteJson(), new ResearchDetailResult());
        } else {
            String path = ParentApi.getSurveyDetailUrl(noticeId);
            NetRequest request = new NetRequest();
            netResult = request.get(path, new ResearchDetailResult());
        }
        return netResult;
    }

    @Override
    public void onGet(int requestType, int requestId, NetResult netResult, Object... objects) {
        super.onGet(requestType, requestId, netResult, objects);
        if (requestType == submitRequestType){

            // After a vote the detail is requested again, so the view moves to the voted state
            // using server data.
            loadData(detailRequestType, 2);

        } else {
            // A null result leaves the current views unchanged.
            detail = (ResearchDetailResult)netResult;
            if (detail != null){
                adapter.setData(detail, this);
                // A non-empty options list is treated as a vote already cast. The submit button is
                // hidden and the result panel is shown, and the total count appears only when
                // header.shown is true.
                if (detail.options.size() > 0){
                    submitButton.setVisibility(View.GONE);
                    voteResultLayout.setVisibility(View.VISIBLE);
                    if (detail.header.shown){
                        researchResultText.setText("已参与投票(投票结果可见)");
                        voteNumText.setVisibility(View.VISIBLE);
                        voteNumText.setText("共"+detail.header.totalCount+"票");
                    } else {
                        researchResultText.setText("已参与投票(投票结果不可见)");
                        voteNumText.setVisibility(View.GONE);
                    }
                } else {
                    // With no options recorded, the button stays visible but disabled. It reads as
                    // ended once the device clock, in milliseconds, passes header.endTime. In
                    // either case only updateSubmitState turns it back on.
                    submitButton.setVisibility(View.VISIBLE);
                    voteResultLayout.setVisibility(View.GONE);
                    if (System.currentTimeMillis() > detail.header.endTime){
                        submitButton.setText("已结束");
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setText("投票");
                    }
                }
            }
        }
    }

    /**
     * Builds the request body from the common parameters plus noticeId and a "result" array. The
     * array holds the order value of each selected option, in list order; for example, options
     * with orders 1, 2 and 3 where 1 and 3 are selected give [1,3]. If anything throws, the empty
     * string is returned.
     */
    private String buildVoteJson() {
        String str = "";
        try {
            JSONObject object = ParentApi.getCommonJsonParams();
            object.put("noticeId", noticeId);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < detail.items.size(); i++) {
                ResearchItem item = detail.items.get(i);
                if (item instanceof ResearchOption) {
                    ResearchOption option = (ResearchOption) item;
                    if (option.selected) {
                        jsonArray.put(option.order);
                    }
                }
            }
            object.put("result", jsonArray);
            str = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Request type codes passed to loadData and matched in onProcess and onGet.
     */
    private final int detailRequestType = 0;
    private final int submitRequestType = 1;

    /**
     * Enables submit as soon as any option in detail.items is selected. With no detail, no items
     * or no selection, it disables the button.
     */
    public void updateSubmitState() {
        boolean selected=false;
        if (detail!=null&&detail.items!=null){
            for (int i = 0; i < detail.items.size(); i++) {
                ResearchItem item = detail.items.get(i);
                if (item instanceof ResearchOption){
                    if (((ResearchOption) item).selected){
                        selected=true;
                        break;
                    }
                }
            }
        }
        if (selected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
