package com.solsabex.coretext.block;

/**
 * Short names of the paragraph alignments.
 */
public final class Align {
    /**
     * The same constant as Alignment.LEFT, so both names compare equal.
     */
    public static final Alignment LEFT = Alignment.LEFT;

    private Align() {
    }
}
