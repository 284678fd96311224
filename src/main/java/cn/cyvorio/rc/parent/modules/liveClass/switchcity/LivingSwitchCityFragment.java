/*
 * Second level of the region picker. It lists the children of the region passed in the arguments
 * and reports a choice upward. A child with its own children opens LivingSwitchDistinctFragment
 * for that child and relays that fragment's pick. A child without children is reported directly
 * together with the parent's name. Each report calls the listener set through setListener and then
 * finishes this fragment, and both steps are skipped when no listener is set. The arguments must
 * carry the region under the living_switch_lovation_info key before the view is created, because
 * loadCities reads its children.
 */
package cn.cyvorio.rc.parent.modules.liveClass.switchcity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.CityListAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public class LivingSwitchCityFragment extends BaseUIFragment<WebFragmentHelper> {
    private static final String TAG = LivingSwitchCityFragment.class.getName();

    @AttachViewId(R.id.lv_view)
    private ListView listView;

    /**
     * The parent region taken from the arguments; its children fill the list.
     */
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
        getUIFragmentHelper().getBoxTitleBar().setTitle("选择城市");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xFF405D74);
        getUIFragmentHelper().getBoxTitleBar().setTitleBgColor(0xFFF8F8F8);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.exercise_common_back);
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
        loadCities();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }


    private void loadCities() {
        CityListAdapter adapter = new CityListAdapter(getContext());
        adapter.setShowArrows(true);
        adapter.setItems(location.getChildren());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                final CityModel city = (CityModel) parent.getItemAtPosition(position);
                if (city != null) {
                    // A non-empty child list means another level follows. A null or empty list
                    // makes this entry the final choice.
                    if (city.getChildren() != null && city.getChildren().size() > 0) {
                        Bundle args = new Bundle();
                        args.putParcelable("living_switch_lovation_info", city);
                        LivingSwitchDistinctFragment fragment = (LivingSwitchDistinctFragment) LivingSwitchDistinctFragment.newFragment(getActivity(), LivingSwitchDistinctFragment.class);
                        fragment.setArguments(args);
                        fragment.setAnimationType(AnimationType.RIGHT_TO_LEFT);
                        // Relays a district pick as (this city's name, district name, url). This
                        // fragment finishes here, and the district fragment finishes itself after
                        // this callback returns.
                        fragment.setListener(new LivingSwitchDistinctFragment.DistrictListener() {
                            @Override
                            public void onDistrictSelected(String district, String url) {
                                if(listener!=null){
                                    listener.onCitySelected(city.getName(), district, url);
                                    finish();
                                }
                            }
                        });
                        showFragment(fragment);
                    } else {
                        if (listener != null) {
                            // Leaf case: the parent region's name goes first, the tapped entry's
                            // name second, and the entry's path is passed as the url.
                            listener.onCitySelected(location.getName(), city.getName(), city.getPath());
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

    public interface CityListener {
        public void onCitySelected(String province, String city, String url);
    }

    /**
     * Public and set by the caller. When it is null, taps on final entries do nothing and the
     * fragment stays open.
     */
    public CityListener listener;

    public void setListener(CityListener listener) {
        this.listener = listener;
    }

}
