package com.solsabex.scene;

import java.util.HashMap;

/**
 * 场景表: 代码中以 @Scene 声明的场景 id 与其类名, 交给 "srv_scene_manager" 的 setSceneFactory
 */
public class SceneProvider {

    private SceneProvider() {
    }

    public static HashMap<String, String> create() {
        HashMap<String, String> scenes = new HashMap<String, String>();
        scenes.put("doPay", "cn.cyvorio.rc.parent.modules.payment.PaymentStyleSelectFragment");
        scenes.put("dotReadPayment", "com.cyvorio.dotread.fragment.DotReadPaymentFragment");
        scenes.put("dotReadPaymentChannelSelect",
                "cn.cyvorio.rc.parent.modules.payment.DotReadPaymentChannelSelectFragment");
        scenes.put("studyCardDetailDialog", "com.cyvorio.rc.commons.dialog.studyCard.StudyCardDetailDialog");
        return scenes;
    }
}
