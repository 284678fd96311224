/*
 * Sends a location update to a fragment's friends: a bundle carries action_updata_location under
 * the friend-action key and the address info under INFO, then goes out through
 * notifyFriendsDataChange.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;

import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class LivingLocationNotifier {
    public static void sendLocationUpdate(BaseUIFragment fragment, AddressInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString(BroadcastActions.friendAction, "action_updata_location");
        bundle.putSerializable("INFO", info);
        fragment.notifyFriendsDataChange(bundle);
    }
}
