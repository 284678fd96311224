/*
 * Describes one chat dialog: its user, dialog id, start and end times, and whether it is normal or
 * official.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dynamics;

import java.io.Serializable;

import com.solsabex.framework.database.BaseItem;

public class CommDialog extends BaseItem implements Serializable {

    public String userId;
    public String dialogId;
    public long startTime;
    public long endTime;
    public int dialogType = DIALOG_TYPE_NORMAL;

    public static final int DIALOG_TYPE_NORMAL = 1;
    public static final int DIALOG_TYPE_OFFICIAL = 3;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CommDialog dialog = (CommDialog) obj;

        // Equality depends only on dialogId. Two dialogs with null ids are equal, and all other
        // fields are ignored.
        return dialogId != null ? dialogId.equals(dialog.dialogId) : dialog.dialogId == null;

    }

}
