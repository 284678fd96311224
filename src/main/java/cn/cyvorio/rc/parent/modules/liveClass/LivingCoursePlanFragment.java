/*
 * Shows a class's course plan as a numbered list. The fragment reads a class id and a hint flag
 * from its arguments, loads the plan from the server, and passes the returned class items to an
 * inner list adapter. The same result decides whether the hint view is shown. The adapter reuses
 * row views through a holder object kept in each row's tag, so only newly inflated rows look up
 * their text views.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveClassList;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;

public class LivingCoursePlanFragment extends BaseUIFragment<WebFragmentHelper> {
    @AttachViewId(R.id.listView)
    private ListView listView;
    @AttachViewId(R.id.tv_hint)
    private TextView hintView;

    private String classId;
    /**
     * Stays false when the fragment has no arguments at all. When arguments exist but lack the
     * key, it defaults to true.
     */
    private boolean showHint;
    private CoursePlanAdapter adapter;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_living_course_plan, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("课程计划");
        // Restyles the title bar to dark text on a white background with a custom back icon; the
        // title color is an ARGB int.
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xff405d74);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.graded_course_back);
        getUIFragmentHelper().getBoxTitleBar().setTitleBgColor(Color.WHITE);

        if (getArguments() != null) {
            classId = getArguments().getString("params_class_id");
            showHint = getArguments().getBoolean("params_show_hint", true);
        }
        adapter = new CoursePlanAdapter(getActivity());
        listView.setAdapter(adapter);
        // Starts the load only after classId is read and the adapter is attached, because
        // onProcess builds the URL from classId and onGet fills the adapter.
        loadDefaultData(2);
    }

    @Override
    public NetResult onProcess(int id, int type, Object... objects) {
        String url = ParentApi.getCoursePlanUrl(classId);
        return new NetRequest<>().request(url, new LiveClassList(), -1);
    }

    @Override
    public void onGet(int id, int type, NetResult netResult, Object... objects) {
        super.onGet(id, type, netResult, objects);
        // The cast relies on onProcess having asked for a LiveClassList.
        LiveClassList liveClassList = (LiveClassList) netResult;
        adapter.setItems(liveClassList.classes);
        // The hint appears only when the server reports an active class and the caller allowed it.
        if (liveClassList.hasActiveClass && showHint) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    private class CoursePlanAdapter extends ListDataAdapter<LiveClassList.ClassItem> {
        public CoursePlanAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row inflates the layout and caches its four text views in a holder stored as
            // the view tag. A recycled row reads the holder back and skips the lookups.
            CoursePlanItemHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_living_course_plan, null);
                holder = new CoursePlanItemHolder();
                holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (CoursePlanItemHolder) convertView.getTag();
            }

            LiveClassList.ClassItem item = getItem(position);
            // Numbering starts at 1, so position 0 shows 1. Joining the number to an empty string
            // passes text, because setText with a bare int would be read as a string resource id.
            holder.indexView.setText("" + (position + 1));
            // With a mod, the name becomes 【mod】name, so mod A and name Intro give 【A】Intro.
            // Without one, only the name is shown.
            if (TextUtils.isEmpty(item.mod)) {
                holder.nameView.setText("" + item.name);
            } else {
                holder.nameView.setText("【" + item.mod + "】" + item.name);
            }
            // Only status 1 shows the status label and every other value hides it; both branches
            // are needed because a recycled row keeps an earlier row's visibility.
            if (item.status == 1) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            holder.timeView.setText("" + item.duration);

            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can fill them without repeated lookups.
     */
    private static class CoursePlanItemHolder {
        TextView indexView;
        TextView nameView;
        TextView timeView;
        TextView statusView;
    }
}
