/*
 * Lists the users who liked one post, using the same UIFragment loading cycle. The post id arrives
 * in the arguments, and onProcess fetches a WinnerListResponse page. convertData2List extracts its
 * winners, and PraiseUserAdapter draws each user's round avatar and name.
 */
package cn.cyvorio.rc.parent.modules.dynamics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.WinnerListResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ImageHelper;

import java.util.List;

public class PraiseUserFragment extends UIFragment<WinnerListResponse.Winner> {

    /**
     * Post id taken from the dynamic_id argument; it stays 0 if the key is absent.
     */
    private long dynamicId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("点赞用户");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        Bundle bundle = getArguments();
        // Callers must pass the id under dynamic_id, not the dynamicId key used by the detail
        // page. Without it, refresh is never called here and the list stays empty.
        if (bundle != null && bundle.containsKey("dynamic_id")) {
            dynamicId = bundle.getLong("dynamic_id");
            refresh();
        }
    }

    @Override
    protected ListDataAdapter<WinnerListResponse.Winner> buildListAdapter() {
        return new PraiseUserAdapter(getActivity());
    }

    @Override
    public NetResult onProcess(int actionType, int what, Object... params) {
        // When what == 2, the cursor is the prizeId of the last loaded entry. Otherwise, or when
        // no entries are loaded, it is "0".
        String lastId = "0";
        if (what == 2) {
            List<WinnerListResponse.Winner> winners = mListAdapter.getItems();
            if (winners != null && !winners.isEmpty()) {
                lastId = winners.get(winners.size() - 1).prizeId;
            }
        }
        String url = ParentApi.getLikeListUrl(dynamicId, lastId);
        NetRequest request = new NetRequest();
        return request.execute(url, new WinnerListResponse());
    }

    @Override
    public List<WinnerListResponse.Winner> convertData2List(NetResult result) {
        // A result of any other type gives null.
        return (result instanceof WinnerListResponse) ? ((WinnerListResponse) result).winners : null;
    }

    class PraiseUserAdapter extends ListDataAdapter<WinnerListResponse.Winner> {

        public PraiseUserAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PraiseUserHolder holder;
            // The holder is kept in a tag keyed by the layout id, so recycled rows skip both
            // inflation and view lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_praise_user_item, null);
                holder = new PraiseUserHolder(convertView);
                convertView.setTag(R.layout.layout_praise_user_item, holder);
            } else {
                holder = (PraiseUserHolder) convertView.getTag(R.layout.layout_praise_user_item);
            }
            WinnerListResponse.Winner item = getItem(position);
            ImageHelper.getInstance().displayImage(item.headPhoto, new CircleImageViewTarget(holder.headPhoto),
                    R.drawable.icon_default_headphoto);
            // A null userName shows the fallback 未知名称 (unknown name), while an empty name is shown
            // as it is.
            holder.nameText.setText((item.userName != null) ? item.userName : "未知名称");
            return convertView;
        }

        /**
         * Caches the avatar, name and divider views of one row.
         */
        class PraiseUserHolder {

            ImageView headPhoto;
            TextView nameText;
            View divider;

            public PraiseUserHolder(View rootView) {
                super();
                headPhoto = (ImageView) rootView.findViewById(R.id.head_photo_img);
                nameText = (TextView) rootView.findViewById(R.id.name_text);
                divider = rootView.findViewById(R.id.divider_line);
            }
        }
    }
}
