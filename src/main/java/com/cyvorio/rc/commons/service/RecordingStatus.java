package com.cyvorio.rc.commons.service;

import com.cyvorio.rc.commons.studycard.StudyCardListeners;

/**
 * 录音状态记录，主要用于记录当前录音任务的进度信息<br/>
 */
public interface RecordingStatus
        extends com.solsabex.framework.service.ServiceLifecycle {
    /**
     * 获取当前正在录音的试题index
     */
    public int getCurrentIndex();

    /**
     * 获取当前录音任务的总数目
     */
    public int getTotalCount();

    /**
     * 当前正在录音的试题
     */
    public StudyCardListeners getCard();
}
