/*
 * Fields shared by homework and pop-up cards. The subclass parsers fill the timestamps in
 * milliseconds and set the card type.
 */
package cn.cyvorio.rc.parent.modules.studycenter.model;

import java.io.Serializable;

public class StudyItemBase implements Serializable {
    public int id;

    /**
     * 	开始时间
     */
    public long startTime;
    public long putTimestamp;
    public long finishTimestamp;

    public String finishTimeText;
    /**
     * 	卡片类型
     */
    public int cardType;
}
