package cn.cyvorio.rc.parent.modules.liveClass.switchcity;

import android.os.Bundle;

import cn.cyvorio.rc.parent.modules.address.AddressesManagerFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingOptSelectClassFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Address form of the live-class order pages: the same form as AddressesManagerFragment (the
 * address comes in under "living_write_location_userinfo"), but the saved address is sent back
 * to the live-class order and class-choice pages.
 */
public class LivingWriteLocationFragment extends AddressesManagerFragment {

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{LivingPaymentOrderFragment.class, LivingOptSelectClassFragment.class};
    }
}
