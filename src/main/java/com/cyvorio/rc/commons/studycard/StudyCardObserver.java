/*
 * Empty observer interface used as the element type of StudyCardListeners.
 */
package com.cyvorio.rc.commons.studycard;

public interface StudyCardObserver {
}
