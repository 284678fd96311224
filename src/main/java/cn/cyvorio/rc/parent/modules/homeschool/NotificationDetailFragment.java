/*
 * Shows the detail of one notice. The notice id comes from the arguments when the view is created.
 * onProcess requests the detail for that id, and onGet fills the body, teacher name, deadline,
 * relative start time and avatar from the returned NoticeResult. Opening the view also logs a stat
 * event carrying the id, and pausing calls play on a player service fetched when the fragment is
 * created.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.model.NoticeResult;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.widgets.ShowMultiView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

/**
 * 通知详情
 */
public class NotificationDetailFragment extends BaseUIFragment<WebFragmentHelper> {

    @AttachViewId(R.id.detailView)
    private ShowMultiView detailView;
    @AttachViewId(R.id.image_avatar)
    private ImageView avatarImage;
    @AttachViewId(R.id.text_name)
    private TextView nameText;
    @AttachViewId(R.id.text_date)
    private TextView dateText;
    @AttachViewId(R.id.text_start_time)
    private TextView startTimeText;

    private String noticeId;

    private RemotePlayer playerBus;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The player service is fetched by name during creation, before any view exists, and used
        // later in onPauseImpl.
        playerBus = (RemotePlayer) getContext().getSystemService("player_bus");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Needs an arguments bundle with the "noticeId" key; both the request URL and the stat
        // event depend on this value.
        noticeId = getArguments().getString("noticeId");
        return View.inflate(getContext(), R.layout.fragment_hs_detail_notification, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("通知");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        loadDefaultData(1);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", noticeId);
        // Logs the view event with the notice id as its only parameter.
        StatLogger.logEvent("jz0017", map, false);
    }

    @Override
    public NetResult onProcess(int actionType, int page, Object... objects) {
        String url = ParentApi.getNormalNoticeDetailUrl(noticeId);
        NetRequest request = new NetRequest();
        // The request is executed directly and the response is parsed into a new NoticeResult.
        return request.execute(url, new NoticeResult());
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        try{
            // Errors from the player are caught and printed so the rest of the pause handling is
            // not interrupted.
            playerBus.play();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onGet(int actionType, int page, NetResult netResult, Object... objects) {
        super.onGet(actionType, page, netResult, objects);

        NoticeResult result = (NoticeResult) netResult;
        // A null result leaves every view in its inflated state.
        if (result != null){
            detailView.bind(result.content, false, NotificationDetailFragment.this);
            nameText.setText(result.teacherName);
            // The end time is shown as an absolute date with a deadline label, while the start
            // time below uses relative formatting.
            dateText.setText("截止时间： " + TimeFormatUtils.formatDate(result.endTime,"yyyy年MM月dd日 HH:mm"));
            startTimeText.setText(TimeFormatUtils.formatRelativeTime(getContext(), result.startTime));
            ImageHelper.getInstance().displayImage(result.headPic, avatarImage, R.drawable.icon_default_headphoto);
        }
    }

    @Override
    public void onPreAction(int actionType, int page) {
        super.onPreAction(actionType, page);
    }
}
