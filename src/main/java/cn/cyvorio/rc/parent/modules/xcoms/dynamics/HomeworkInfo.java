/*
 * Carries a homework id and its integer show-upgrade flag for the homework table.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dynamics;

import java.io.Serializable;

import com.solsabex.framework.database.BaseItem;

public class HomeworkInfo extends BaseItem implements Serializable {

    public String homeworkId;
    public int showUpgrade;

}
