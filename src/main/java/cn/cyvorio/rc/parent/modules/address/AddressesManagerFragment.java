/*
 * Hosts a form for a recipient's name, phone, region and street address, optionally prefilled from
 * an AddressInfo passed in the arguments. Every text edit and every region pick re-runs a
 * validation that enables the title-bar save menu or greys it out. The region comes from
 * AddressSelectDialog, whose indices are turned back into names through CityManager's tree. Saving
 * checks the same rules, with one toast per failure, then publishes a new AddressInfo through
 * LivingLocationNotifier and closes the page. A separate path for action type 3 posts the fields
 * to the add-address URL and, once it succeeds, publishes and closes in the same way.
 */
package cn.cyvorio.rc.parent.modules.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.LivingLocationNotifier;
import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;
import cn.cyvorio.rc.parent.modules.payment.PaymentConfirmFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;

public class AddressesManagerFragment extends BaseUIFragment<WebFragmentHelper>{
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;

    private View areaLayout;

    private TextView saveMenu;

    private AddressInfo locationInfo;
    /**
     * Region parts as last set by setArea; only province is required, and city or district may be
     * empty strings after a pick.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Raw positions last reported by the region dialog, assigned only when a province index other
     * than -1 arrives.
     */
    private int provinceIndex, cityIndex, districtIndex;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setTitle("编辑地址");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xFF405D74);
        getUIFragmentHelper().getBoxTitleBar().setTitleBgColor(0xFFF8F8F8);
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.graded_course_back, 0, backClickListener);
        // saveMenu is assigned here, before onViewCreatedImpl can reach checkInputValid, which
        // dereferences it.
        saveMenu = getUIFragmentHelper().getBoxTitleBar().getMenuView();
        saveMenu.setText("保存");
        saveMenu.setTextColor(0xFFF5833C);
        saveMenu.setVisibility(View.VISIBLE);
        saveMenu.setOnClickListener(saveClickListener);
        return View.inflate(getActivity(), R.layout.fragment_address_manager, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        areaText = (TextView) view.findViewById(R.id.text_area);
        addressEdit = (EditText) view.findViewById(R.id.edit_address);
        // Each watcher callback re-runs checkInputValid, so the save menu follows the fields as
        // they change.
        nameEdit.addTextChangedListener(addressTextWatcher);
        phoneEdit.addTextChangedListener(addressTextWatcher);
        addressEdit.addTextChangedListener(addressTextWatcher);

        areaLayout = view.findViewById(R.id.layout_area);
        areaLayout.setOnClickListener(areaClickListener);

        // When arguments are present, the AddressInfo stored under this key fills the form;
        // checkInputValid runs explicitly afterwards because the province is set through setArea
        // and not through any watched text field.
        if (getArguments() != null) {
            locationInfo = (AddressInfo) getArguments().getSerializable("living_write_location_userinfo");
            nameEdit.setText(locationInfo.recipientName);
            phoneEdit.setText(locationInfo.mobile);
            addressEdit.setText(locationInfo.address);
            setArea(locationInfo.province, locationInfo.city, locationInfo.district);
            checkInputValid();
        }

        // Starts loading the region tree so that AddressSelectDialog and addressSelectedListener
        // can later read it through getSelectedCity.
        CityManager.getInstance().loadCities();
    }

    @Override
    public NetResult onProcess(int actionType, int taskType, Object... params) {
        // Action type 3 builds a form post; params must hold six Strings in the order name,
        // mobile, province, city, district, address. Prefixing each value with "" turns a null one
        // into the text null.
        if (actionType == 3) {
            ArrayList<RequestParam> postParams = new ArrayList<>();
            String name = (String) params[0];
            String mobile = (String) params[1];
            String province = (String) params[2];
            String city = (String) params[3];
            String distinct = (String) params[4];
            String address = (String) params[5];
            RequestParam nameParam = new RequestParam("name", "" + name);
            RequestParam mobileParam = new RequestParam("mobile", "" + mobile);
            RequestParam provinceParam = new RequestParam("province", "" + province);
            RequestParam cityParam = new RequestParam("city", "" + city);
            RequestParam distinctParam = new RequestParam("distinct", "" + distinct);
            RequestParam addressParam = new RequestParam("address", "" + address);
            postParams.add(nameParam);
            postParams.add(mobileParam);
            postParams.add(provinceParam);
            postParams.add(cityParam);
            postParams.add(distinctParam);
            postParams.add(addressParam);

            String url = ParentApi.getAddAddressUrl();
            return new NetRequest<>().post(url, postParams, new NetResult());
        }
        // All other action types are handled by the base fragment.
        return super.onProcess(actionType, taskType, params);
    }

    @Override
    public void onGet(int actionType, int taskType, NetResult netResult, Object... params) {
        super.onGet(actionType, taskType, netResult, params);
        // After a successful action 3 post, the current locationInfo is published and the page
        // closes.
        if (actionType == 3) {
            LivingLocationNotifier.sendLocationUpdate(this, locationInfo);
            finish();
        }
    }


    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{PaymentConfirmFragment.class};
    }

    @Override
    public void onFail(int actionType, int taskType, NetResult netResult, Object... params) {
        super.onFail(actionType, taskType, netResult, params);
    }

    protected void setArea(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
        // Null parts print as null and empty parts leave extra spaces. For example, ("A", "B", "")
        // displays as "A B ".
        areaText.setText(province + " " + city + " " + district);

    }

    /**
     * All four rules must hold: the trimmed name is not empty, the trimmed phone has exactly 11
     * characters, the province is not empty and the trimmed address is not empty. City and
     * district are not checked. Example: a trimmed phone of 8 characters disables and greys the
     * menu. Returns the same flag it applies to the menu.
     */
    protected boolean checkInputValid() {
        boolean isEnable = true;
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            isEnable = false;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() == 0) {
            isEnable = false;
        } else if (phone.length() != 11) {
            isEnable = false;
        }

        if (TextUtils.isEmpty(province)) {
            isEnable = false;
        }
        String address = addressEdit.getText().toString().trim();
        if (address.length() == 0) {
            isEnable = false;
        }

        if (isEnable) {
            saveMenu.setTextColor(0xFFF5833C);
            saveMenu.setEnabled(true);
        } else {
            saveMenu.setEnabled(false);
            saveMenu.setTextColor(0xFFB0B2C0);
        }


        return isEnable;
    }

    private View.OnClickListener areaClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            DensityUtils.hideSoftInput(getActivity());
            // Each tap creates a fresh bottom-animated dialog, and its pick is delivered to
            // addressSelectedListener.
            AddressSelectDialog dialog = FrameDialog.createDialog(getActivity(), AddressSelectDialog.class, 0, null);
            dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
            dialog.setOnAddressSelectedListener(addressSelectedListener);
            dialog.show(AddressesManagerFragment.this);
        }
    };

    private AddressTextWatcher addressTextWatcher = new AddressTextWatcher() {
        @Override
        public void onTextEdited(Editable editable) {
            checkInputValid();
        }
    };

    private AddressSelectDialog.OnAddressSelectedListener addressSelectedListener = new AddressSelectDialog.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(int leftIndex, int centerIndex, int rightIndex) {
            // The indices are resolved against the tree CityManager holds now. With a center
            // index, the result is the province, the city and, if that city has children, the
            // district at rightIndex. With center -1 and a right index, the city is empty and the
            // district is the province's child. With both -1, only the province is set. Example:
            // (2, -1, 4) gives the third province, city "", and the province's fifth child as
            // district.
            CityModel rootCity = CityManager.getInstance().getSelectedCity();
            // A province index of -1 leaves the area and stored indices untouched, but validation
            // still runs.
            if (leftIndex != -1) {
                CityModel provinceCity = rootCity.getChildren().get(leftIndex);
                String newProvince = provinceCity.getName();
                String newCity = "";
                String newDistrict = "";

                if (centerIndex != -1) {
                    CityModel cityModel = provinceCity.getChildren().get(centerIndex);
                    newCity = cityModel.getName();
                    // When this city has no districts the dialog reports no district, so the
                    // district is left empty in that case.
                    if (cityModel.getChildren() != null && !cityModel.getChildren().isEmpty()) {
                        newDistrict = cityModel.getChildren().get(rightIndex).getName();
                    }
                } else if (rightIndex != -1) {
                    newDistrict = provinceCity.getChildren().get(rightIndex).getName();
                }
                setArea(newProvince, newCity, newDistrict);

                // Stores the indices as received, including -1 for hidden levels.
                provinceIndex = leftIndex;
                cityIndex = centerIndex;
                districtIndex = rightIndex;
            }
            checkInputValid();
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            saveAddress();
        }
    };


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Back closes the page without saving or publishing anything.
            finish();
        }
    };

    /**
     * Applies the checkInputValid rules in the same order but stops at the first failure and shows
     * a toast naming it. When all rules pass, it builds a fresh AddressInfo that replaces any one
     * taken from the arguments, publishes it through LivingLocationNotifier and closes the page;
     * this method sends no network request.
     */
    private void saveAddress() {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            Toast toast = Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() == 0) {
            Toast toast = Toast.makeText(getContext(), "手机号不能为空！", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        } else if (phone.length() != 11) {
            Toast toast = Toast.makeText(getContext(), "手机号是11位！", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        if (TextUtils.isEmpty(province)) {
            Toast toast = Toast.makeText(getContext(), "请选择所在地区！", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        String address = addressEdit.getText().toString().trim();
        if (address.length() == 0) {
            Toast toast = Toast.makeText(getContext(), "地址不能为空！", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        locationInfo = new AddressInfo();
        locationInfo.recipientName = name;
        locationInfo.mobile = phone;
        locationInfo.province = province;
        locationInfo.city = city;
        locationInfo.district = district;
        locationInfo.address = address;

        LivingLocationNotifier.sendLocationUpdate(this, locationInfo);

        finish();
    }

}
