/*
 * Shows a bottom dialog with three wheels for picking a province, a city and a district from the
 * region tree held by CityManager, and reports the choice as three indices. The left wheel lists
 * the root's children. A pick on any wheel rebuilds the wheels to its right from that item's
 * children and resets their indices. When a province's first city has no children, the center
 * wheel is hidden, the right wheel lists the province's children directly and the center index
 * becomes -1. The indices live in fields and reach the listener only through the sure button.
 */
package cn.cyvorio.rc.parent.modules.address;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.widgets.wheelview.WheelItemView;
import cn.cyvorio.rc.parent.widgets.wheelview.WheelTextItem;
import cn.cyvorio.rc.parent.widgets.wheelview.WheelView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class AddressSelectDialog extends FrameDialog {

    private WheelItemView leftWheel;
    private WheelItemView centerWheel;
    private WheelItemView rightWheel;

    private View cancelButton;
    private View sureButton;

    /**
     * Current picks per wheel, where -1 means that level is hidden and reported as absent;
     * onViewCreatedImpl overwrites these initial values whenever the tree has at least one
     * province.
     */
    private int leftIndex = 0;
    private int centerIndex = -1;
    private int rightIndex = -1;

    private CityModel rootCity;
    private List<CityModel> provinces;

    private OnAddressSelectedListener listener;

    @Override
    public View createView(Bundle bundle) {
        return View.inflate(getActivityIn(), R.layout.dialog_select_address, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);

        cancelButton = view.findViewById(R.id.text_cancel);
        sureButton = view.findViewById(R.id.text_sure);
        leftWheel = (WheelItemView) view.findViewById(R.id.wheel_view_left);
        centerWheel = (WheelItemView) view.findViewById(R.id.wheel_view_center);
        rightWheel = (WheelItemView) view.findViewById(R.id.wheel_view_right);
        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
        leftWheel.setOnSelectedListener(leftWheelListener);
        centerWheel.setOnSelectedListener(centerWheelListener);
        rightWheel.setOnSelectedListener(rightWheelListener);

        // Reads whatever tree CityManager holds at this moment; the left wheel shows its top level
        // and position 0 is expanded to fill the other two wheels.
        rootCity = CityManager.getInstance().getSelectedCity();
        provinces = rootCity.getChildren();
        setWheelItems(leftWheel, provinces);
        updateCenterAndRight(leftIndex);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Either button closes the dialog; the indices are delivered only for the sure button
            // and only when a listener has been set.
            dismiss();
            if (v == sureButton && listener != null) {
                listener.onAddressSelected(leftIndex, centerIndex, rightIndex);
            }
        }
    };

    private WheelView.OnWheelSelectedListener leftWheelListener = new WheelView.OnWheelSelectedListener() {
        @Override
        public void onSelected(Context context, int i) {
            leftIndex = i;
            // These zeroes are provisional: updateCenterAndRight sets the final center and right
            // values, including -1 where a level ends up hidden.
            centerIndex = 0;
            rightIndex = 0;
            updateCenterAndRight(i);
        }
    };

    private WheelView.OnWheelSelectedListener centerWheelListener = new WheelView.OnWheelSelectedListener() {
        @Override
        public void onSelected(Context context, int i) {
            centerIndex = i;
            // A newly picked city starts at its first district; updateRightWheel turns this into
            // -1 when the city has no districts.
            rightIndex = 0;
            updateRightWheel(centerIndex);
        }
    };


    private WheelView.OnWheelSelectedListener rightWheelListener = new WheelView.OnWheelSelectedListener() {
        @Override
        public void onSelected(Context context, int i) {
            rightIndex = i;
        }
    };



    /**
     * The parameter shadows the leftIndex field. The layout is decided from the province's first
     * city only: if it has districts, both wheels show with indices 0 and 0; if not, the cities go
     * on the right wheel and the indices become -1 and 0; with no cities, both wheels hide and
     * both indices are -1. Example: a province whose first city is a leaf yields (i, -1, 0).
     */
    private void updateCenterAndRight(int leftIndex) {
        if (provinces != null && provinces.size() > leftIndex) {
            CityModel model = provinces.get(leftIndex);
            List<CityModel> cities = model.getChildren();
            if (cities != null && cities.size() > 0) {
                CityModel cityModel = cities.get(0);
                List<CityModel> districts = cityModel.getChildren();
                if (districts != null && districts.size() > 0) {
                    setWheelItems(centerWheel, cities);
                    setWheelItems(rightWheel, districts);
                    centerIndex = 0;
                    rightIndex = 0;
                    centerWheel.setSelectedIndex(centerIndex);
                    rightWheel.setSelectedIndex(rightIndex);
                } else {
                    // No city level: hide the center wheel and show the children directly on the right
                    setWheelItems(centerWheel, null);
                    setWheelItems(rightWheel, cities);
                    centerIndex = -1;
                    rightIndex = 0;
                    rightWheel.setSelectedIndex(rightIndex);
                }
            } else {
                setWheelItems(centerWheel, null);
                setWheelItems(rightWheel, null);
                centerIndex = -1;
                rightIndex = -1;
            }
        }
    }

    /**
     * Uses the leftIndex field together with the given city position and reselects the rightIndex
     * the caller just zeroed; an out-of-range city position leaves both wheels unchanged.
     */
    private void updateRightWheel(int centerIndex) {
        if (provinces != null && provinces.size() > leftIndex) {
            CityModel model = provinces.get(leftIndex);
            List<CityModel> cities = model.getChildren();
            if (cities != null && cities.size() > centerIndex) {
                CityModel cityModel = cities.get(centerIndex);
                List<CityModel> districts = cityModel.getChildren();
                if (districts != null && districts.size() > 0) {
                    setWheelItems(rightWheel, districts);
                    rightWheel.setSelectedIndex(rightIndex);
                } else {
                    // This city has no districts, so the right wheel is hidden and no district
                    // is reported.
                    setWheelItems(rightWheel, null);
                    rightIndex = -1;
                }
            }
        }
    }

    /**
     * A null or empty list makes the wheel INVISIBLE, which keeps its space in the layout and
     * leaves its old items in place; otherwise each model's name becomes one text item, in list
     * order.
     */
    private void setWheelItems(WheelItemView wheelItemView, List<CityModel> cities) {
        int size = cities == null ? 0 : cities.size();
        if (size > 0) {
            wheelItemView.setVisibility(View.VISIBLE);
            WheelTextItem[] items = new WheelTextItem[size];
            for (int index = 0; index < size; index++) {
                CityModel model = cities.get(index);
                items[index] = new WheelTextItem(model.getName());
            }
            wheelItemView.setItems(items);
        } else {
            wheelItemView.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnAddressSelectedListener {
        /**
         * p1 indexes the root's children, c1 the chosen province's children and d1 the chosen
         * city's children; c1 of -1 means d1 indexes the province's children instead, and d1 of -1
         * means no district.
         */
        void onAddressSelected(int p1, int c1, int d1);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

}
