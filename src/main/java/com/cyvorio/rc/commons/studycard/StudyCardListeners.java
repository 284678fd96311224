/*
 * Keeps a lazily created, duplicate-free list of study card observers.
 */
package com.cyvorio.rc.commons.studycard;

import java.util.ArrayList;
import java.util.List;

public class StudyCardListeners {
    private List<StudyCardObserver> observers;
    public void addObserver(StudyCardObserver observer) {
        if (observers == null) {
            observers = new ArrayList<StudyCardObserver>();
        }
        // contains uses equals, so adding the same observer twice keeps one entry; removing before
        // any add does nothing.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(StudyCardObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
