/*
 * Shows one oral practice notice with its replies, and lets the parent submit or delete work for
 * it. Each server call is started with a type code: onProcess builds the request for that code (1
 * submit, 2 delete, any other code fetches the notice), and onGet branches on the same code.
 * Submitting depends on detailResult.notice.imageMode. In audio mode the recorder callback stores
 * the URL and length, then submits. In image mode the picked photos go to
 * OralWorkSubmitPreviewFragment, and the submit starts only when its image-selected broadcast
 * reaches onFriendsDataChange.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.OralWorkAdapter;
import cn.cyvorio.rc.parent.modules.homeschool.model.ListItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.NoticeDetailResult;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchDetailResult;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePickerManager;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OralWorkDetailFragment extends BaseUIFragment<WebFragmentHelper> {
    /**
     * 提交按钮父控件
     */
    private View submitLayout;
    /**
     * 提交按钮
     */
    private TextView submitText;
    /**
     * 提示支持的类型
     */
    private TextView supportTypeText;
    /**
     * 练习列表
     */
    private RecyclerView recyclerView;
    /**
     * 练习列表适配器
     */
    private OralWorkAdapter adapter;

    /**
     * Player service looked up by name in onCreateImpl; it is only used again in onPauseImpl.
     */
    private RemotePlayer player;

    /**
     * 练习详情
     */
    private NoticeDetailResult detailResult;

    /**
     * Id of the notice shown, taken from the "noticeId" argument; it goes into the info URL, the
     * submit params and both analytics events.
     */
    private String noticeId;
    /**
     * 音频链接
     */
    private String audioUrl;
    /**
     * 音频长度
     */
    private long audioLength;
    /**
     * 要提交的图片列表
     */
    private ArrayList<ImageItem> imageItems;

    /**
     * Kept in a field so the list item listener, which is created before showListDialog returns,
     * can dismiss the dialog when an option is tapped.
     */
    private CommonDialog dialog;

    /**
     * 默认加载
     */
    private final int typeDefault = 0;
    /**
     * 提交作答
     */
    private final int typeSubmit = 1;
    /**
     * 删除作品
     */
    private final int typeDelete = 2;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The "player_bus" service must be a RemotePlayer, or the cast throws while the fragment
        // is being created.
        player = (RemotePlayer) getContext().getSystemService("player_bus");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Read before inflating so the id is ready for the first load in onViewCreatedImpl;
        // missing arguments would throw here.
        noticeId = getArguments().getString("noticeId");
        View v = View.inflate(getContext(), R.layout.fragment_hs_detail_oralwork, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("练习");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        submitText = (TextView) view.findViewById(R.id.tv_oral_submit);
        submitLayout = view.findViewById(R.id.layout_sumit);
        supportTypeText = (TextView) view.findViewById(R.id.text_support_type);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);


        // The whole layout takes the click, not just the text; clickListener switches on the
        // layout's id.
        submitLayout.setOnClickListener(clickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OralWorkAdapter(getContext());
        // Adapter item clicks are handled as delete requests and go through a confirmation dialog
        // first.
        adapter.setItemClickListener(deleteListener);
        recyclerView.setAdapter(adapter);

        // Comes after the adapter is attached because onGet passes the loaded notice straight to
        // adapter.setData.
        loadDefaultData(1);

        // Records a view event tagged with the notice id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", noticeId);
        StatLogger.logEvent("jz0020", map, false);
    }

    @Override
    public NetResult onProcess(int type, int method, Object... objects) {
        // Runs the request for a type code and returns the parsed result; the literals 1 and 2
        // match typeSubmit and typeDelete.
        NetResult ret = null;
        if (type == 1) {
            String url = ParentApi.getSubmitOralUrl();
            ret = new NetRequest<>().request(url, buildSubmitParams(), new ResearchDetailResult());
        } else if (type == 2) {
            // The delete position arrives as the extra argument given in loadData(typeDelete, 2,
            // pos).
            int pos = (int) objects[0];
            String url = ParentApi.getDeleteOralUrl();
            // Delete uses ResearchDetailResult as its response parser, the same as submit.
            ret = new NetRequest<>().request(url, buildDeleteParams(pos), new ResearchDetailResult());
        } else {
            // Any other type, typeDefault included, fetches the notice with its reply list into a
            // NoticeDetailResult.
            String url = ParentApi.getOralInfoUrl(noticeId, "0", 10);
            ret = new NetRequest<>().request(url, new NoticeDetailResult());
        }
        return ret;
    }

    @Override
    public void onGet(int type, int method, NetResult result, Object... objects) {
        // Submit and delete only show a toast and reload; only the final branch reads the result.
        super.onGet(type, method, result, objects);
        if (type == typeSubmit) {
            Toast toast = Toast.makeText(getContext(), "提交练习成功", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            // Hidden right after a successful submit; the reload that follows then sets the final
            // state from the notice.
            submitLayout.setVisibility(View.GONE);
            loadDefaultData(1);
        } else if (type == typeDelete) {
            Toast toast = Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            // Reloads with typeDefault so onProcess fetches the notice again and the deleted reply
            // drops out of the list.
            loadData(typeDefault, 2);
        } else {
            // Stored because the click handler and both param builders later read imageMode and
            // items from it.
            detailResult = (NoticeDetailResult) result;
            if (detailResult != null) {
                // Submit area rules: a finished notice hides it; an unfinished one past endTime
                // hides it; otherwise it is shown with a hint naming the only allowed mode.
                // endTime is compared with System.currentTimeMillis(), so it is read as epoch
                // milliseconds; an endTime 1000 ms before now hides the layout.
                if (detailResult.notice.finished) {
                    submitLayout.setVisibility(View.GONE);
                } else {
                    submitText.setEnabled(true);
                    if (System.currentTimeMillis() > detailResult.notice.endTime) {//截止时间已经过了，不能再提交，隐藏布局
                        submitLayout.setVisibility(View.GONE);
                    } else {
                        supportTypeText.setText("本次练习只支持" + (detailResult.notice.imageMode ? "图片模式" : "音频模式"));
                        submitLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The list is refreshed in all three cases, so replies stay visible even when
                // submitting is closed.
                adapter.setData(detailResult, this);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.layout_sumit:
                    // The mode comes from the loaded notice, so detailResult must already be set
                    // when the layout is tapped.
                    if (detailResult.notice.imageMode) {
                        showImageSourceDialog();
                    } else {
                        openRecordPage();
                    }
                    // Logs a submit-click event with the notice id, whichever mode was taken.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", noticeId);
                    StatLogger.logEvent("jz0021", map, false);
                    break;
            }
        }
    };

    /**
     * Opens the recorder as a pop fragment with empty arguments; recordListener receives the
     * finished recording.
     */
    private void openRecordPage() {
        Bundle args = new Bundle();
        HomeSchoolRecordFrgament fragment = (HomeSchoolRecordFrgament) newFragment(getContext(), HomeSchoolRecordFrgament.class);
        fragment.setArguments(args);
        fragment.setCallback(recordListener);
        showPopFragment(fragment);
    }

    private HomeSchoolRecordFrgament.RecordCallback recordListener = new HomeSchoolRecordFrgament.RecordCallback() {
        @Override
        public void onRecordFinished(String path, String mp3Path, long mp3Length) {
            audioUrl = path;
            audioLength = mp3Length;
            // The submit starts as soon as the recording finishes, with no extra confirmation.
            loadData(typeSubmit, 2);
        }
    };

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Any exception from the player is printed and swallowed, so pausing the fragment still
        // completes.
        try {
            player.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the submit JSON on top of the common params. Image mode sends content.pic as an array
     * of image paths; audio mode sends content.audio with url and a length in seconds. Any
     * exception, for example while imageItems is not yet set, is printed, and the empty string is
     * returned as the body.
     */
    private String buildSubmitParams() {
        String str = "";
        try {
            JSONObject object = ParentApi.getCommonJsonParams();
            object.put("noticeId", noticeId);
            if (detailResult.notice.imageMode) {
                JSONObject content = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < imageItems.size(); i++) {
                    array.put(imageItems.get(i).path);
                }
                content.put("pic", array);
                object.put("content", content);
            } else {
                JSONObject content = new JSONObject();
                JSONObject audio = new JSONObject();
                audio.put("url", audioUrl);
                // Converts milliseconds to seconds rounded to two decimals. For 12345 ms: 12.345
                // times 100 is 1234.5, Math.round gives 1235, and the float division by 100 gives
                // 12.35.
                audio.put("length", (float) Math.round(audioLength / 1000f * 100) / 100);
                content.put("audio", audio);
                object.put("content", content);
            }
            str = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Sends only oralId beside the common params, taken from detailResult.items at pos. If the
     * item at that position is not a ReplyItem, the params have no oralId. An out-of-range pos
     * ends in the catch and returns the empty string.
     */
    private String buildDeleteParams(int pos) {
        String str = "";
        try {
            JSONObject object = ParentApi.getCommonJsonParams();
            ListItem listItem = detailResult.items.get(pos);
            if (listItem instanceof NoticeDetailResult.ReplyItem) {
                NoticeDetailResult.ReplyItem item = (NoticeDetailResult.ReplyItem) listItem;
                object.put("oralId", item.oralId);
            }
            str = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;

    }

    private OralWorkAdapter.OnItemClickListener deleteListener = new OralWorkAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final int pos) {
            // pos is final so the button listener can pass it to loadData once the user confirms.
            DialogHelper.showConfirmDialog(getActivity(), "删除", "是否要删除练习？", "确定", "取消", new DialogFragment.ButtonListener() {
                @Override
                public void onButtonClick(DialogFragment<?> dialog, int which) {
                    // The dialog closes for either button; only which == 0 sends the delete
                    // request.
                    dialog.dismiss();
                    if (which == 0) {//确定按钮
                        loadData(typeDelete, 2, pos);
                    }
                }
            }).show(OralWorkDetailFragment.this);
        }
    };

    /**
     * 选择图片来源弹出框
     */
    private void showImageSourceDialog() {
        // Two fixed choices whose order matches the position checks below: 0 is the camera, 1 is
        // the album.
        List<DialogHelper.DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogHelper.DialogListItem("拍照", ""));
        listItems.add(new DialogHelper.DialogListItem("相册", ""));
        dialog = DialogHelper.showListDialog(getContext(), "添加图片", listItems, new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                dialog.dismiss();
                try {
                    if (position == 0) {
                        // The callback is set on the shared manager before openCamera, because the
                        // captured photo reaches the manager through onActivityResult rather than
                        // through this call. Request code 1431 must match onActivityResult.
                        ImagePickerManager.getInstance().setCallback(pickerCallback);
                        ImagePickerManager.getInstance().openCamera(OralWorkDetailFragment.this, 1431);
                    } else if (position == 1) {
                        // Album picks are capped at 9, and the callback is passed straight to
                        // openAlbum.
                        ImagePickerManager.getInstance().setMaxCount(9);
                        ImagePickerManager.getInstance().openAlbum(OralWorkDetailFragment.this, false, pickerCallback);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shown only when the helper returned a dialog that is not already on screen, so it is
        // never shown twice.
        if (null != dialog && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    private ImagePickerManager.ImagePickerCallback pickerCallback = new ImagePickerManager.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<ImageItem> images) {
            // Picked images are not submitted here. They go to the preview fragment as a
            // serializable "imgList" argument, and the submit waits for that fragment's broadcast.
            if (images != null) {
                Bundle args = new Bundle();
                args.putSerializable("imgList", (ArrayList) images);
                OralWorkSubmitPreviewFragment fragment = (OralWorkSubmitPreviewFragment) newFragment(getContext(), OralWorkSubmitPreviewFragment.class);
                fragment.setArguments(args);
                showFragment(fragment);
            }
        }
    };

    @Override
    public void onFriendsDataChange(Intent paramIntent) {
        super.onFriendsDataChange(paramIntent);
        // Only the image-selected action triggers a submit; any other action gets just the base
        // class handling.
        if (TextUtils.equals(paramIntent.getStringExtra(BroadcastActions.friendAction),
                BroadcastActions.oralWorkImageSelectedAction)) {
            // Replaces any earlier list with the final images sent back by the preview fragment;
            // buildSubmitParams reads this list.
            imageItems = (ArrayList) paramIntent.getSerializableExtra("imgList");
            //提交到服务器
            loadData(typeSubmit, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 1431 is the camera request code from
        // showImageSourceDialog; a cancelled capture or any other request is ignored.
        if (requestCode == 1431 && resultCode == -1) {
            if (!TextUtils.isEmpty(ImagePickerManager.getInstance().getCurrentPhotoPath())) {
                // Saving to the gallery needs an attached activity; if the fragment is detached,
                // the photo is skipped.
                if (getActivity() != null) {
                    ImagePickerManager.saveToGallery(getActivity(), ImagePickerManager.getInstance().getCurrentPhotoPath());

                    ImageItem imageItem = new ImageItem(ImagePickerManager.getInstance().getCurrentPhotoPath(), "", -1L);
                    // Clears the selection so the new photo is the only selected image before the
                    // manager notifies its listeners.
                    ImagePickerManager.getInstance().clearSelected();
                    ImagePickerManager.getInstance().addImage(-1, imageItem);
                    ImagePickerManager.getInstance().notifyChanged();
                }
            } else {
                Log.i("haoran", "didn't save to your path");
            }
        }
    }
}
