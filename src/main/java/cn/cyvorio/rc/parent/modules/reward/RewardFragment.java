/*
 * Drives the parent reward home page: total points, pending reward cards in a horizontal list,
 * rewarded cards in a grid, and buttons for share, rules, records and distribution. onProcess
 * picks the request by loadFlag: 1 is a GET of the page data and 2 is a POST that distributes
 * pending rewards. onGet handles each outcome. A page result is stored in rewardPage, which
 * showRewardPage renders and openSharePage reads. A successful distribution broadcasts a local
 * intent, shows a toast and loads the page again with flag 1, so the totals and lists catch up.
 */
package cn.cyvorio.rc.parent.modules.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.reward.adapter.RewardedCardAdapter;
import cn.cyvorio.rc.parent.modules.reward.adapter.UnrewardedSubjectAdapter;
import cn.cyvorio.rc.parent.modules.reward.beans.DistributeResult;
import cn.cyvorio.rc.parent.modules.reward.beans.RewardPageResult;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.ToastUtils;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 奖励主页
 */
public class RewardFragment extends BaseUIFragment<WebFragmentHelper> implements View.OnClickListener {

    /**
     * Static, so the rule address is read from ParentApi only once, when the class is first
     * loaded.
     */
    private static final String ruleUrl = ParentApi.getAwardRuleUrl(); // url地址


    @AttachViewId(R.id.id_rewarded_grid)
    private GridView rewardedGrid; // 已奖励:Grid
    @AttachViewId(R.id.id_unreward_list)
    private RecyclerView unrewardList; // 待奖励:列表
    @AttachViewId(R.id.reward_page_distribute_btn)
    private View distributeButton; // 分发奖励按钮
    @AttachViewId(R.id.id_reward_instruction)
    private View instructionView; // 奖励说明
    @AttachViewId(R.id.id_reward_bonus)
    private TextView bonusText; // 总奖励
    @AttachViewId(R.id.reward_page_undistribute)
    private TextView undistributeText; // 未分发奖励
    @AttachViewId(R.id.id_unreward_empty_layout)
    private View emptyLayout;
    @AttachViewId(R.id.reward_share_btn)
    private View shareButtonView;
    @AttachViewId(R.id.reward_back_btn)
    private View backButton;
    @AttachViewId(R.id.reward_page_total)
    private View totalView;

    /**
     * Both adapters are built anew on every showRewardPage call rather than updated.
     */
    private RewardedCardAdapter rewardedAdapter;
    private UnrewardedSubjectAdapter unrewardAdapter;

    /**
     * 首页返回的信息
     */
    private RewardPageResult rewardPage;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_reward, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        distributeButton.setOnClickListener(this);
        instructionView.setOnClickListener(this);
        shareButtonView.setOnClickListener(this);
        totalView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 待奖励列表
        unrewardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Flag 1 is the page-data case in onProcess; the same call runs again after each
        // distribution.
        loadData(1, 2);
        DialogHelper.showNotifyPermissionDialog(getActivity());

    }

    @Override
    public NetResult onProcess(int loadFlag, int actionFlag, Object... objects) {
        NetResult response;

        // actionFlag is not read here; only loadFlag picks the request.
        switch (loadFlag) {
            case 1: {
                String url = ParentApi.getAwardMainPageUrl();
                response = new NetRequest().get(url, new RewardPageResult());
                break;
            }
            // Posts the common parameters; no card-specific parameters are added here.
            case 2: {
                String url = ParentApi.getGiveAwardUrl();
                ArrayList<RequestParam> params = ParentApi.buildCommonParams();
                response = new NetRequest().post(url, params, new DistributeResult());
                break;
            }
            // Other flags fall through to the base class.
            default: {
                response = super.onProcess(loadFlag, actionFlag, objects);
                break;
            }
        }

        return response;
    }

    @Override
    public void onGet(int loadFlag, int actionFlag, NetResult response, Object... objects) {
        super.onGet(loadFlag, actionFlag, response, objects);
        switch (loadFlag) {
            case 1:
                // Stored before rendering because openSharePage reads it later; a null result
                // leaves the views unchanged.
                rewardPage = (RewardPageResult) response;
                showRewardPage();

                HashMap<String, String> params = new HashMap<>();
                // claimable is 1 when pending cards exist, and 2 when that list is empty or
                // missing or the result is null.
                if (rewardPage != null) {
                    if (rewardPage.getUnrewardCards() != null && !rewardPage.getUnrewardCards().isEmpty()) {
                        params.put("claimable", "1");
                    } else {
                        params.put("claimable", "2");
                    }
                } else {
                    params.put("claimable", "2");
                }
                StatLogger.logEvent("jz0023", params, false);
                break;

            case 2:
                // Receivers must listen for this exact action string to learn that rewards were
                // distributed.
                MsgCenter.sendLocalBroadcast(new Intent("acion.parent_reward_dist"));

                HashMap<String, String> paramsAward = new HashMap<>();
                DistributeResult disResult = (DistributeResult) response;
                // The points entry is added only when the result is present; the event is logged
                // either way.
                if (disResult != null) {
                    paramsAward.put("points", String.valueOf(disResult.integral));
                }
                StatLogger.logEvent("jz0024", paramsAward, false);

                ToastUtils.showResultToast("奖励已全部发放", true);
                // Shows the no-pending text at once; the reload below then sets it again from
                // fresh data.
                undistributeText.setText("您的每一次鼓励，都是孩子进步的动力！");

                loadData(1, 2);
                break;
        }
    }

    @Override
    public void onFail(int loadFlag, int actionFlag, NetResult response, Object... objects) {
        super.onFail(loadFlag, actionFlag, response, objects);
    }

    /**
     * 显示首页
     */
    private void showRewardPage() {
        if (rewardPage != null) {
            bonusText.setText(rewardPage.getIntegral() + "");
            // Sharing is enabled only when share info exists with a give count above 0.
            // openSharePage also returns early when that info is missing.
            shareButtonView.setEnabled(rewardPage.getShare() != null && rewardPage.getShare().getGiveCount() > 0);
            // 未领取文本
            Map<String, String> paramsUnreward = new HashMap<>();
            // A zero or negative count shows the encouragement text. Otherwise name and count are
            // filled in, so a student named A with 3 awards reads "A表现很棒，你有3个奖励可以发放哦~".
            if (rewardPage.getHoldsAwardCount() <= 0) {
                undistributeText.setText("您的每一次鼓励，都是孩子进步的动力！");

            } else {
                String text = String.format("%s表现很棒，你有%s个奖励可以发放哦~",
                        rewardPage.getStudentName(), rewardPage.getHoldsAwardCount());
                undistributeText.setText(text);
            }

            // 待奖励界面
            if (rewardPage.getUnrewardCards() != null && !rewardPage.getUnrewardCards().isEmpty()) {
                // Pending cards show the list and enable distribution. With none, the empty layout
                // shows and the button is disabled, so the button can only start a distribute
                // request while cards are pending. The logged status is 1 or 0 to match.
                unrewardList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                distributeButton.setEnabled(true);
                unrewardAdapter = new UnrewardedSubjectAdapter(getActivity());
                unrewardAdapter.setSubjects(rewardPage.getUnrewardCards());
                unrewardList.setAdapter(unrewardAdapter);

                paramsUnreward.put("status", "1");
                UmengEvents.logEventWithParams("b_parental_rewards_page_load", paramsUnreward);

            } else {
                unrewardList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                distributeButton.setEnabled(false);

                paramsUnreward.put("status", "0");
                UmengEvents.logEventWithParams("b_parental_rewards_page_load", paramsUnreward);
            }

            // 已奖励界面
            rewardedAdapter = new RewardedCardAdapter(getActivity());
            // Rewarded cards are set whether or not any cards are pending.
            rewardedAdapter.setCards(rewardPage.getRewardedCards());
            rewardedGrid.setAdapter(rewardedAdapter);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.reward_share_btn: { // 分享页
                openSharePage();
                break;
            }
            case R.id.reward_back_btn: { // 返回
                finish();
                break;
            }
            case R.id.id_reward_instruction: { // 奖励说明
                UmengEvents.logEvent("b_rewards_rules_click");
                openRulesPage();
                break;
            }
            // The total points view doubles as the entry to the record page.
            case R.id.reward_page_total: { // 领取记录
                openRecordPage();
                UmengEvents.logEvent("b_parental_rewards_page_points_click");
                break;
            }
            case R.id.reward_page_distribute_btn: { // 领取按钮
                distributeRewards();
                UmengEvents.logEvent("b_parental_rewards_page_rewards_click");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 打开规则页
     */
    private void openRulesPage() {
        Bundle bundle = new Bundle();
        // The web page gets its title and the rule URL under the keys title and weburl.
        bundle.putString("title", "家长奖励规则");
        bundle.putString("weburl", ruleUrl);

        WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);

        StatLogger.logEvent("jz0025", null, false);
    }

    /**
     * 打开分享界面
     */
    private void openSharePage() {
        // Does nothing until page data with share info has arrived.
        if (rewardPage != null && rewardPage.getShare() != null) {
            Bundle b = new Bundle();
            // These key names match what PrizeShareFragment reads from its arguments.
            b.putInt("giveCount", rewardPage.getShare().getGiveCount());
            b.putInt("keepDays", rewardPage.getShare().getKeepDays());
            PrizeShareFragment fragment = (PrizeShareFragment) BaseUIFragment.
                    newFragment(getActivity(), PrizeShareFragment.class);
            fragment.setArguments(b);
            showFragment(fragment);
        }
    }

    /**
     * 打开领取记录页
     */
    private void openRecordPage() {
        PrizeRecodFragment fragment = (PrizeRecodFragment) BaseUIFragment.newFragment(getActivity(), PrizeRecodFragment.class);
        showFragment(fragment);
    }

    /**
     * 分发奖励
     */
    private void distributeRewards() {
        // Flag 2 is the distribution POST in onProcess; success lands in onGet case 2.
        loadData(2, 2);
    }
}
