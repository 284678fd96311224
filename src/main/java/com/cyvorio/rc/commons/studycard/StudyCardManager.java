/*
 * Reports study card position and total from app preferences and returns its own
 * StudyCardListeners instance from getCard.
 */
package com.cyvorio.rc.commons.studycard;

import com.solsabex.framework.utils.AppPrefs;
import com.cyvorio.rc.commons.service.RecordingStatus;

public class StudyCardManager implements RecordingStatus {

    private StudyCardListeners listeners = new StudyCardListeners();

    @Override
    public int getCurrentIndex() {
        // Both counts are read from AppPrefs on every call; nothing is cached here.
        return AppPrefs.getInt("studyCard");
    }

    @Override
    public int getTotalCount() {
        return AppPrefs.getInt("studyCardGiven");
    }


    @Override
    public void release() {
    }

    @Override
    public StudyCardListeners getCard() {

        return listeners;
    }
}
