// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.cube.pattern.LmText (vendor SDK, not served).
package com.lanvatia.cube.pattern;

/**
 * One reference text of an evaluation with its weight.
 */
public class LmText {
    private final String text;
    private final String weight;

    public LmText(String text, String weight) {
        this.text = text;
        this.weight = weight;
    }
}
