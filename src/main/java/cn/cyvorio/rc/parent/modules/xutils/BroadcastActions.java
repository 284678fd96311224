/*
 * Holds the action strings that pages use to signal each other, plus a helper that sends a
 * picked-image list to friend fragments.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.os.Bundle;

import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;

public class BroadcastActions {

    public static String mainTipAction = "cn.cyvorio.rc.parent.modules.dynamics.maintip";
    /**
     * Used as a Bundle key whose value names the action, as notifyImageSelected shows, rather than
     * as an action of its own.
     */
    public static String friendAction = "friend_action";
    public static String tabChangeAction = "com.cyvorio.rc.action_tab_change";
    public static String paySuccessAction = "com.cyvorio.rc.action.pay.success";
    public static String payStatusAction = "com.cyvorio.rc.action.pay.status";
    /**
     * 支付查询结果
     */
    public static String payConfirmStatusAction = "com.cyvorio.rc.action.pay.confirm.status";

    /**
     * 支付取消
     */
    public static String payCancelledAction = "com.cyvorio.rc.action.pay.cancelled";
    /**
     * 图片选择完毕
     */
    public static String oralWorkImageSelectedAction = "com.cyvorio.rc.action_oral_work_image_selected";

    /**
     * Puts the action under the friendAction key and the list under "imgList", then hands the
     * Bundle to the fragment's notifyFriendsDataChange.
     */
    public static void notifyImageSelected(BaseUIFragment fragment, ArrayList<ImageItem> imgList) {
        Bundle data = new Bundle();
        data.putString(BroadcastActions.friendAction, BroadcastActions.oralWorkImageSelectedAction);
        data.putSerializable("imgList", imgList);
        fragment.notifyFriendsDataChange(data);
    }

}
