/*
 * Describes one selectable payment channel: its id, label, icon resource and recommended flag are
 * set at construction, while selected starts false and is left open for callers to change so the
 * list checkbox follows it.
 */
package cn.cyvorio.rc.parent.modules.payment.model;

import java.io.Serializable;

/**
 * 支付渠道
 */
public class PaymentChannel implements Serializable {

    public int id;
    public String name;
    public int iconRes;
    public boolean recommended = false;
    // 选中
    public boolean selected = false;

    public PaymentChannel(int id, String name, int iconRes, boolean recommended) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.recommended = recommended;
    }

}
