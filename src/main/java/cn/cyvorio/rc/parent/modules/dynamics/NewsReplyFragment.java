/*
 * Shows the paged list of new reply and like notices. The UIFragment base drives loading:
 * onViewCreatedImpl calls refresh, and onProcess fetches a ListPageResponse and records whether
 * more pages exist. convertData2List then hands the items to the adapter and tells
 * MainDynamicsFragment to refresh, and NewsReplyAdapter renders each row. Tapping a row opens the
 * post's detail page unless the post is marked deleted.
 */
package cn.cyvorio.rc.parent.modules.dynamics;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dynamics.detail.DynamicsDetailFragment;
import cn.cyvorio.rc.parent.modules.dynamics.main.MainDynamicsFragment;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;
import cn.cyvorio.rc.parent.modules.xcoms.model.ListPageResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.TimeFormatter;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.text.HtmlUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;

import java.util.List;

/**
 * 新回复列表页面
 */
public class NewsReplyFragment extends UIFragment<ReplyItem> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("新回复");
        mLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                //跳转至动态详情页
                int deleteLevel = mListAdapter.getItem(position).deleteLevel;
                if (deleteLevel == 0) {
                    ReplyItem replyItem = mListAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    // The detail page receives the item's fragmentId under the key dynamicId.
                    bundle.putLong("dynamicId", replyItem.fragmentId);
                    DynamicsDetailFragment fragment = (DynamicsDetailFragment) BaseUIFragment.newFragment(getActivity(), DynamicsDetailFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else {
                    ToastUtils.showMessage(getActivity(), "该动态已删除");
                }
                UmengEvents.logEvent(UmengEvents.storyDesc);
            }
        });
        // Pull-to-refresh is switched off by clearing its listener and disabling the panel, so the
        // first page is loaded only by the refresh call that follows.
        mSrlPanel.setOnRefreshListener(null);
        mSrlPanel.setEnabled(false);
        refresh();

    }

    @Override
    protected ListDataAdapter<ReplyItem> buildListAdapter() {
        return new NewsReplyAdapter(getActivity());
    }

    @Override
    public NetResult onProcess(int actionType, int what, Object... params) {
        // The request cursor starts at "0". When what == 2 and items are loaded, it becomes the id
        // of the last loaded item; for example, if the last item has id 85, lastId is "85".
        String lastId = "0";
        if (what == 2) {
            List<ReplyItem> items = mListAdapter.getItems();
            if (items != null && !items.isEmpty()) {
                lastId = ((items.get(items.size() - 1).getId()) + "");
            }
        }
        String url = ParentApi.getNoticeListUrl(lastId);
        NetRequest request = new NetRequest();
        ListPageResponse response = (ListPageResponse) request.execute(url, new ListPageResponse());
        // hasMore is recorded from the response before the response is returned.
        setHasMore(response.hasMore);
        return response;
    }

    @Override
    public void onGet(int actionType, int what, NetResult result, Object... params) {
        super.onGet(actionType, what, result, params);
    }

    @Override
    public List<ReplyItem> convertData2List(NetResult result) {
        // Each ListPageResponse also sends a refresh_dynamics notice to the friend fragments
        // before its items are returned. Any other result type yields null.
        if (result instanceof ListPageResponse) {
            ListPageResponse response = (ListPageResponse) result;
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "refresh_dynamics");
            notifyFriendsDataChange(bundle);
            return response.items;
        }
        return null;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // MainDynamicsFragment is the one friend class named here, alongside the refresh_dynamics
        // notice sent from convertData2List.
        return new Class[]{MainDynamicsFragment.class};
    }

    class NewsReplyAdapter extends ListDataAdapter<ReplyItem> {

        public NewsReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused. The holder is stored as a tag keyed by the layout id, so a recycled
            // convertView skips both inflation and view lookups.
            ReplyViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_new_reply_item, null);
                holder = new ReplyViewHolder(convertView);
                convertView.setTag(R.layout.layout_new_reply_item, holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag(R.layout.layout_new_reply_item);
            }
            ReplyItem item = getItem(position);
            ImageHelper.getInstance().displayImage(item.headPhoto, new CircleImageViewTarget(
                    holder.headPhoto), R.drawable.icon_default_headphoto);
            // The preview follows a fixed priority: a video thumbnail with the play overlay, else
            // the post's picture, else its text. Each branch sets the visibility of all three
            // views, because a recycled row may still carry the previous row's state.
            if (!TextUtils.isEmpty(item.videoPicture)) {
                holder.previewPlay.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.previewText.setVisibility(View.GONE);
                ImageHelper.getInstance().displayImage(item.videoPicture, holder.previewImage, R.drawable.icon_default_headphoto);
            } else if (!TextUtils.isEmpty(item.fragmentPicture)) {
                holder.previewPlay.setVisibility(View.GONE);
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.previewText.setVisibility(View.GONE);
                ImageHelper.getInstance().displayImage(item.fragmentPicture, holder.previewImage, R.drawable.icon_default_headphoto);
            } else {
                holder.previewPlay.setVisibility(View.GONE);
                holder.previewImage.setVisibility(View.GONE);
                holder.previewText.setVisibility(View.VISIBLE);
                if (item.fragmentContent != null) {
                    holder.previewText.setText(item.fragmentContent);
                }
            }
            // The row text is the HTML summary, then two spaces, then the styled relative time
            // appended as a span, so the time keeps its own size and colour.
            holder.content.setText(HtmlUtils.fromHtml(buildSummary(item)));
            holder.content.append("  ");
            holder.content.append(buildTime(item));
            return convertView;
        }

        // 用户输入的文字在拼入 HTML 前转义
        private String escapeHtml(String text) {
            return text == null ? null : TextUtils.htmlEncode(text);
        }

        /**
         * Builds the HTML line with the sender in bold. For a live post it then appends ' 赞了 '
         * (liked) for type 1, ' 回复了 ' (replied to) for type 2, or two spaces for any other type.
         * Next comes the bold receiver if present, then ': ' plus the reply text, or 动态 (post)
         * when there is no reply. For example, from A, type 2, to B, reply hi gives
         * <strong>A</strong> 回复了 <strong>B</strong>: hi. A deleted post gives the sender, a line
         * break and the deleted notice.
         */
        private String buildSummary(ReplyItem item) {
            StringBuffer summby = new StringBuffer();
            summby.append("<strong>" + escapeHtml(item.fromUserName) + "</strong>");
            if (item.deleteLevel != 0) {
                summby.append("<br />该动态已删除");
            } else {
                if (item.type == 1) {
                    summby.append(" 赞了 ");
                } else if (item.type == 2) {
                    summby.append(" 回复了 ");
                } else {
                    summby.append("  ");
                }
                if (item.toUserName != null) {
                    summby.append("<strong>" + escapeHtml(item.toUserName) + "</strong>");
                }
                if (item.replyContent != null) {
                    summby.append(": " + escapeHtml(item.replyContent));
                } else {
                    summby.append("动态");
                }
            }
            return summby.toString();
        }

        /**
         * Formats addTime relative to the current time in seconds (milliseconds divided by 1000).
         * It then spans the whole string at 13dip in the grey rgb(144, 150, 158).
         */
        private SpannableString buildTime(ReplyItem item) {
            long currtime = System.currentTimeMillis() / 1000;
            String time = TimeFormatter.formatRelativeTime(item.addTime, currtime);
            SpannableString spannableString = new SpannableString(time);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
            spannableString.setSpan(ass, 0, time.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString
                    .setSpan(new ForegroundColorSpan(Color.rgb(144, 150, 158)),
                            0, time.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * Caches the five child views of one row, so they are looked up once per inflated view.
         */
        class ReplyViewHolder {
            ImageView headPhoto;
            TextView content;
            ImageView previewImage;
            TextView previewText;
            ImageView previewPlay;

            public ReplyViewHolder(View rootView) {
                headPhoto = (ImageView) rootView.findViewById(R.id.head_photo_img);
                content = (TextView) rootView.findViewById(R.id.content_text);
                previewImage = (ImageView) rootView.findViewById(R.id.preview_img);
                previewText = (TextView) rootView.findViewById(R.id.preview_text);
                previewPlay = (ImageView) rootView.findViewById(R.id.preview_play);
            }
        }
    }

}
