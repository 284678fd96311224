package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;

/**
 * The type decides which row view SelectClassAdapter builds for the item.
 */
public class ListItem implements Serializable {
    /**
     * 数据类型 0：头部信息 1:课程信息 2:空列表 3:空白占位
     */
    public int itemType;
}
