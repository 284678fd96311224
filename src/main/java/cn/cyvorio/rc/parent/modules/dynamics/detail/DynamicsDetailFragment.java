/*
 * Shows the text of one class-feed entry. onCreateImpl reads the entry id from the arguments, and
 * the view is a padded TextView built in code. onProcess fetches the detail from the ParentApi url
 * for that id, and onGet writes its content into the text view. A change to a comment on the entry
 * starts the same load again.
 */
package cn.cyvorio.rc.parent.modules.dynamics.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.modules.xcoms.model.DetailInfo;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;

/**
 * One class-feed entry, opened from a reply notice with its "dynamicId". It reloads when a
 * comment on it changes.
 */
public class DynamicsDetailFragment extends BaseUIFragment<WebFragmentHelper> {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long dynamicId;
    private TextView contentView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            dynamicId = getArguments().getLong("dynamicId");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        contentView = new TextView(getActivity());
        // Converts 15 dp to px using the screen density; a density of 2 gives 30 px on every side.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadDefaultData(1);
    }

    @Override
    public NetResult onProcess(int loadFlag, int actionFlag, Object... args) {
        return new NetRequest<DetailInfo>().get(ParentApi.getDynamicsDetailUrl(dynamicId), new DetailInfo());
    }

    @Override
    public void onGet(int loadFlag, int actionFlag, NetResult result, Object... args) {
        super.onGet(loadFlag, actionFlag, result, args);
        DetailInfo info = (DetailInfo) result;
        // The text is left as it was when the response carries no detail or the view has already
        // been dropped.
        if (info.detail != null && contentView != null) {
            contentView.setText(info.detail.content);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Reloads only once the page is initialized, so a change broadcast that arrives before the
        // view exists starts no load.
        if (isInited()) {
            loadDefaultData(1);
        }
    }
}
