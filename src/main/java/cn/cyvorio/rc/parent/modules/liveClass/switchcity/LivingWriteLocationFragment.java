package cn.cyvorio.rc.parent.modules.liveClass.switchcity;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.address.AddressesManagerFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingOptSelectClassFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityLoadListener;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityLoader;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Address form of the live-class order pages: the same form as AddressesManagerFragment (the
 * address comes in under "living_write_location_userinfo"), but the area row opens the area pages
 * (province, city, district from assets/city.json), and the saved address fills the object the
 * order page handed in (the order page keeps that object and checks it before paying) before it
 * is sent back to the live-class order and class-choice pages.
 */
public class LivingWriteLocationFragment extends AddressesManagerFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.layout_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area data is loaded again on every tap, and the province page opens only
                // when loading has finished.
                CityLoader loader = new CityLoader(getContext());
                loader.setListener(new CityLoadListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinish(CityModel root) {
                        Bundle args = new Bundle();
                        // The province page gets the whole province, city and district tree as one
                        // parcelable.
                        args.putParcelable("living_switch_lovation_info", root);
                        LivingSwitchProvinceFragment provinces = (LivingSwitchProvinceFragment) newFragment(getActivity(), LivingSwitchProvinceFragment.class);
                        provinces.setArguments(args);
                        provinces.setListener(new LivingSwitchProvinceFragment.ProvinceListener() {
                            @Override
                            public void onProvinceSelected(String province, String city, String district, String url) {
                                // The chosen area fills the form, then checkInputValid checks the
                                // fields again.
                                setArea(province, city, district);
                                checkInputValid();
                            }
                        });
                        showFragment(provinces);
                    }
                });
                loader.load();
            }
        });
    }

    @Override
    public void notifyFriendsDataChange(Bundle args) {
        AddressInfo handed = (AddressInfo) getArguments().getSerializable("living_write_location_userinfo");
        AddressInfo saved = (AddressInfo) args.getSerializable("INFO");
        // If either address is missing, nothing is copied, but super still runs.
        if (handed != null && saved != null) {
            // The fields are copied into the object the order page handed in, not swapped for a
            // new object, because the order page keeps that object. Only these six fields change.
            handed.recipientName = saved.recipientName;
            handed.mobile = saved.mobile;
            handed.province = saved.province;
            handed.city = saved.city;
            handed.district = saved.district;
            handed.address = saved.address;
        }
        // The copy comes first so the handed object is already filled when super runs.
        super.notifyFriendsDataChange(args);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // The order page and the class-choice page receive the saved address.
        return new Class[]{LivingPaymentOrderFragment.class, LivingOptSelectClassFragment.class};
    }
}
