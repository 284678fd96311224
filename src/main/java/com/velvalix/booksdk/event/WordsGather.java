/*
 * Holds the units used for dictation; getUnits returns null when none were set.
 */
package com.velvalix.booksdk.event;

import java.util.List;

/**
 * 听写用的单元和词
 */
public class WordsGather {
    private List<UnitOfWords> units;

    public List<UnitOfWords> getUnits() {
        return units;
    }
}
