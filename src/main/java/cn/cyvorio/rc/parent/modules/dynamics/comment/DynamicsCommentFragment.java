/*
 * Shows the paged list of replies to one dynamic item, and lets the user post a comment, reply to
 * someone else's reply or delete their own. Work goes through a request-type code: loadData picks
 * the type, onProcess runs the network call for it (0 loads the list, 1 posts, 2 deletes), and
 * onGet handles the result. replyToId is state shared across these steps. An item click sets it,
 * the post request reads it, and a successful post or delete resets it to 0. After a post or
 * delete, MainDynamicsFragment and DynamicsDetailFragment are told to refresh this dynamic.
 */
package cn.cyvorio.rc.parent.modules.dynamics.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dynamics.detail.DynamicsDetailFragment;
import cn.cyvorio.rc.parent.modules.dynamics.main.MainDynamicsFragment;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;
import cn.cyvorio.rc.parent.modules.xcoms.model.ItemList;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.TimeFormatter;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.box.BoxEmptyView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.text.HtmlUtils;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class DynamicsCommentFragment extends UIFragment<ReplyItem> {

    /**
     * Read from the "dynamic_id" argument and used for the list URL, the post parameters and the
     * refresh notice sent to other fragments.
     */
    private String dynamicId;
    /**
     * Only checked for null: with no reply argument, the input takes focus and the keyboard opens
     * as soon as the view exists.
     */
    private ReplyItem reply;
    private View  rootView;
    private BoxEmptyView emptyView;

    @AttachViewId(R.id.et_dynamics_comment_text)
    private EditText commentInput;
    @AttachViewId(R.id.tv_dynamics_comment_submit)
    private TextView submitView; //提交按钮
    private TextView wordCountView;

    /**
     * 0 means a top-level comment; otherwise it holds the reply id of the item being answered.
     */
    private int replyToId = 0;

    @Override
    public void onCreateImpl(Bundle savedInstance) {
        super.onCreateImpl(savedInstance);
        // Assumes the fragment was created with arguments; a null bundle would throw here.
        dynamicId = getArguments().getString("dynamic_id");
        reply = (ReplyItem) getArguments().getSerializable("dynamic_reply");
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // rootView is assigned before the super call because newSwipeRefreshLayout and
        // newLoadMoreListView look up their views inside it.
        rootView = View.inflate(getActivity(), R.layout.fragment_dynamics_comment, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("评论");
        emptyView = getUIFragmentHelper().getEmptyView();
        wordCountView = (TextView)view.findViewById(R.id.tv_word_num);
        ((ViewGroup.MarginLayoutParams)emptyView.getLayoutParams()).bottomMargin = DensityUtils.dip2px(45.0F);
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter appears only past 140 characters and shows the overflow as a
                // negative number, e.g. 150 characters shows "-10". The 140 limit matches the
                // check in submitComment.
                if(!TextUtils.isEmpty(s)) {
                    if(s.length() > 140) {
                        wordCountView.setVisibility(View.VISIBLE);
                        wordCountView.setText("-" + (s.length() - 140));
                    } else {
                        wordCountView.setVisibility(View.GONE);
                    }
                } else {
                    wordCountView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitView.setOnClickListener(clickListener);
        mLvListView.setOnItemClickListener(itemClickListener);
        if(reply == null) {
            commentInput.requestFocus();
            DensityUtils.showSoftInput(getActivity());
        }
        // Starts loading the comment list as soon as the view is ready.
        refresh();
    }

    @Override
    protected ListDataAdapter<ReplyItem> buildListAdapter() {
        return new CommentAdapter(getActivity());
    }

    @Override
    public List<ReplyItem> convertData2List(NetResult net) {
        // Any result that is not an ItemList gives no items.
        return net instanceof ItemList ? ((ItemList) net).items : null;
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.srl_dynamics_comment_replies_refresh);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        return (LoadMoreListView) rootView.findViewById(R.id.lml_dynamics_comment_replies_list);
    }

    @Override
    public NetResult onProcess(int type, int pageNo, Object... params) {
        NetResult result = null;
        // Type 0 loads replies, 1 posts the text in the input, 2 deletes one reply; any other type
        // goes to the base class.
        if(type == 0) {
            List<ReplyItem> items = null;
            long beforeId = 0;
            // Page 2 means a load-more, so beforeId is the last shown item's reply id and the
            // request continues from there. Any other page, or an empty list, keeps beforeId at 0
            // and loads from the start.
            if (pageNo == 2) { //上拉加载方式
                items = mListAdapter.getItems();
                if (items != null && !items.isEmpty()) {
                    beforeId = items.get(items.size() - 1).getReplyId();
                }
            }
            ItemList list = new ItemList();
            String url = ParentApi.getCommentListUrl(dynamicId, beforeId);
            list = new NetRequest<ItemList>().get(url, list, -1L);
            result = list;
            // Tells the list whether another page can be requested.
            setHasMore(list.hasMore);
        } else if(type == 1) { //发表评论
            NetRequest<NetResult> request = new NetRequest<>();
            // Reads the input text when the request runs, and sends replyToId so the server knows
            // whether this is a reply.
            result = request.post(ParentApi.getCreateCommentUrl(),
                    ParentApi.buildCommentParams(dynamicId, replyToId, commentInput.getText().toString()), new NetResult());
        } else if(type == 2) { //删除评论
            NetRequest<NetResult> request = new NetRequest<>();
            // params[0] must be the Long reply id; the delete dialog passes it as the third
            // loadData argument.
            result = request.post(ParentApi.getDeleteCommentUrl(), ParentApi.buildReplyParams((Long)params[0]), new NetResult());

        } else {
            result = super.onProcess(type, pageNo, params);
        }
        return result;
    }

    @Override
    public void onGet(int type, int pageNo, NetResult result, Object... params) {
        if(type == 0) {
            super.onGet(type, pageNo, result, params);
        } else if(type == 1 || type == 2){ //提交或删除评论后刷新
            refresh();
            showContent();
            commentInput.setText("");
            commentInput.setHint("评论");
            replyToId = 0;
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "refresh_dynamics");
            bundle.putString("dynamics_id", dynamicId);
            notifyFriendsDataChange(bundle);
            DensityUtils.hideSoftInput(getActivity());
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle mFriendTransArgs) {
        // The fragments that receive notifyFriendsDataChange after a post or delete.
        return new Class[] {MainDynamicsFragment.class, DynamicsDetailFragment.class};
    }

    @Override
    public void onFail(int type, int pageNo, NetResult result, Object... object) {
        super.onFail(type, pageNo, result, object);
    }

    private void submitComment() {
        String comment = commentInput.getText().toString();
        // Empty text and text over 140 characters only show a toast, so 141 characters sends
        // nothing. Valid text starts a type 1 request.
        if(TextUtils.isEmpty(comment)) {
            ToastUtils.showToast(getActivity(), "请输入回复内容");
        } else if(comment.length() > 140){
            ToastUtils.showToast(getActivity(), "评论应该在140字以内");
        }else {
            loadData(1, 2);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            final DynamicsCommentFragment fragment = DynamicsCommentFragment.this;
            final ReplyItem item = fragment.mListAdapter.getItem(position);
            // Clicking your own reply offers to delete it; clicking anyone else's makes the next
            // post a reply to it.
            if(item.isAuthor) {
                // Cleared so that a reply target chosen earlier is not carried into a later post.
                replyToId = 0;
                DialogHelper.showMessageDialog(fragment.getActivity(), "", "确认删除评论吗", new DialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogClick(com.solsabex.framework.app.fragment.DialogFragment<?> dialog, int which) {
                        // Button 0 is taken as confirm: the loading view shows and a type 2
                        // request carries the reply id. The dialog closes whichever button is
                        // pressed.
                        if (which == 0) {
                            fragment.getUIFragmentHelper().getLoadingView().showLoading();
                            fragment.loadData(2, 1, item.getReplyId());
                        }
                        dialog.dismiss();
                    }
                }).show(fragment);
            } else {
                // The reply id is narrowed to int to fit replyToId. The hint names the person
                // being answered, and focus is forced back to the input with the keyboard opened.
                replyToId = (int) item.getReplyId();
                commentInput.setHint("回复:" + item.fromUserName);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                DensityUtils.showSoftInput(fragment.getActivity());
            }
        }
    };

    @Override
    protected void showEmpty() {
        // Empty-state text shown when the list has no comments.
        getEmptyView().showEmpty("", "暂无评论");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only the submit button is handled. The send event is logged after submitComment even
            // when validation stops the request.
            switch (v.getId()) {
                case R.id.tv_dynamics_comment_submit:
                    submitComment();
                    UmengEvents.logEvent(UmengEvents.storyFeedCommentSend);
                    break;
            }
        }
    };

    /**
     * Binds each ReplyItem to a row with avatar, name, relative time and text.
     */
    private class CommentAdapter extends ListDataAdapter<ReplyItem> {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. A recycled row keeps
            // its ViewHolder in its tag, so the findViewById lookups are skipped.
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.layout_dynamics_comment_item, null);
                holder = new ViewHolder();
                holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.contentView = (TextView) convertView.findViewById(R.id.et_dynamics_comment_text);
                convertView.setTag(holder);
            } else {
                holder =  (ViewHolder) convertView.getTag();
            }
            ReplyItem item = getItem(position);
            // Falls back to the default head photo drawable when no avatar can be shown.
            ImageHelper.getInstance().displayImage(item.headPhoto, new CircleImageViewTarget(holder.headIcon), R.drawable.icon_default_headphoto);
            holder.nameView.setText(item.fromUserName);
            holder.timeView.setText(formatTime(item.addTime));
            // Without a target user the content is shown as is. With one, the string resource
            // combines the target's name and the content, and the result is parsed as HTML.
            if(TextUtils.isEmpty(item.toUserName)) {
                holder.contentView.setText(item.content);
            } else {
                holder.contentView.setText(HtmlUtils.fromHtml(getString(R.string.dynamics_comment_message_has_reply, item.toUserName, item.content)));
            }
            return convertView;
        }

        private String formatTime(long time) {
            // The current time is passed in seconds, so addTime is treated as epoch seconds.
            return TimeFormatter.formatRelativeTime(time, System.currentTimeMillis() / 1000L);
        }

        /**
         * Cached row views, stored in the row's tag so a recycled row can be rebound without
         * searching its layout again.
         */
        private class ViewHolder {
            ImageView headIcon;
            TextView nameView;
            TextView timeView;
            TextView contentView;
        }
    }
}
