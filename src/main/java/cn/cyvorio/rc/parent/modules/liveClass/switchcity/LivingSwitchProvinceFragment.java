/*
 * Entry level of the region picker. It lists the children of the region from the arguments, and
 * tapping one that has children opens LivingSwitchCityFragment for it. When a pick comes back up
 * from the city level, this fragment puts the tapped entry's name first, calls the listener set
 * through setListener and finishes itself. Entries without children are ignored, so nothing is
 * reported from this level alone. The arguments must hold the region under
 * living_switch_lovation_info before the view is created.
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
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public class LivingSwitchProvinceFragment extends BaseUIFragment<WebFragmentHelper> {
    private static final String TAG = LivingSwitchProvinceFragment.class.getName();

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
        getUIFragmentHelper().getBoxTitleBar().setTitle("选择地区");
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
        loadProvinces();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{LivingPaymentOrderFragment.class};
    }

    private void loadProvinces() {
        CityListAdapter adapter = new CityListAdapter(getContext());
        adapter.setItems(location.getChildren());
        adapter.setShowArrows(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                final CityModel province = (CityModel) parent.getItemAtPosition(position);
                // Only an entry with a non-empty child list leads to the next level; a tap on any
                // other entry is ignored.
                if (province != null && province.getChildren() != null && province.getChildren().size() > 0) {
                    Bundle args = new Bundle();
                    args.putParcelable("living_switch_lovation_info", province);
                    LivingSwitchCityFragment fragment = (LivingSwitchCityFragment) LivingSwitchCityFragment.newFragment(getActivity(), LivingSwitchCityFragment.class);
                    fragment.setArguments(args);
                    fragment.setAnimationType(AnimationType.RIGHT_TO_LEFT);
                    // The city fragment's three strings are forwarded after the province name. For
                    // a city with districts they are the city, the district and the url. For a
                    // city without districts the city fragment passes the province name again, so
                    // the first two arguments both hold it.
                    fragment.setListener(new LivingSwitchCityFragment.CityListener() {
                        @Override
                        public void onCitySelected(String city, String district, String url) {
                            if (listener != null) {
                                // Order when a district is picked: the outer listener runs, then
                                // this fragment finishes, then the city fragment, then the
                                // district fragment.
                                listener.onProvinceSelected(province.getName(), city, district, url);
                                finish();
                            }
                        }
                    });
                    // The arguments and the callback are attached before the push, so the city
                    // fragment can read the region in onViewCreatedImpl.
                    showFragment(fragment);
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

    public interface ProvinceListener {
        public void onProvinceSelected(String province, String city, String district, String url);
    }

    /**
     * Public and set by the caller. When it is null, a completed pick still closes the city and
     * district levels but leaves this fragment open.
     */
    public ProvinceListener listener;

    public void setListener(ProvinceListener listener){
        this.listener = listener;
    }

}
