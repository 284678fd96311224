/*
 * Base row; viewType picks the layout (1 card, 2 header, 5 banners).
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import java.io.Serializable;

public class ListItem implements Serializable {
    public int viewType;
    public boolean checked = false;
}
