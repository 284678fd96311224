/*
 * Last level of the region picker. It lists the children of the region passed in the arguments and
 * reports only entries that have no children of their own. Tapping such an entry sends its name
 * and path to the listener set through setListener and then finishes the fragment. Taps on entries
 * that have children, and any tap made while no listener is set, are ignored. The arguments must
 * hold the region under the living_switch_lovation_info key before the view is created.
 */
package cn.cyvorio.rc.parent.modules.liveClass.switchcity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.CityListAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public class LivingSwitchDistinctFragment extends BaseUIFragment<WebFragmentHelper> {
    private static final String TAG = LivingSwitchDistinctFragment.class.getName();

    @AttachViewId(R.id.lv_view)
    private ListView listView;

    private CityModel location;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitleStyle(0);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setTitle("选择区县");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xFF405D74);
        getUIFragmentHelper().getBoxTitleBar().setTitleBgColor(0xFFF8F8F8);
        getUIFragmentHelper().getBoxTitleBar().setLeftButton(R.drawable.exercise_common_back, 0, backClickListener);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_living_switch_province, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getArguments() != null) {
            location = getArguments().getParcelable("living_switch_lovation_info");
        }
        loadDistricts();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{LivingPaymentOrderFragment.class};
    }

    private void loadDistricts() {
        CityListAdapter adapter = new CityListAdapter(getContext());
        adapter.setItems(location.getChildren());
        adapter.setShowArrows(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                final CityModel city = (CityModel) parent.getItemAtPosition(position);
                if (city != null){
                    // A null and an empty child list both count as a leaf. A tap on a non-leaf
                    // entry does nothing, because no deeper level exists.
                    if ( city.getChildren() == null || city.getChildren().size() <=0){
                        if(listener!=null){
                            // Inside the picker chain this calls the city fragment's callback,
                            // which in turn calls the province fragment's. The outer fragments
                            // therefore finish before this one does.
                            listener.onDistrictSelected(city.getName(), city.getPath());
                            finish();
                        }
                    }
                }
            }

        });
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            finish();
        }
    };

    public interface DistrictListener {
        public void onDistrictSelected(String district, String url);
    }

    /**
     * Public and set by the caller. Without it a tap neither reports nor closes the fragment.
     */
    public DistrictListener listener;

    public void setListener(DistrictListener listener){
        this.listener = listener;
    }

}
