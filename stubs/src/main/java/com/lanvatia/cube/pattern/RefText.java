// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.cube.pattern.RefText (vendor SDK, not served).
package com.lanvatia.cube.pattern;

import java.util.List;

/**
 * The reference an utterance is evaluated against.
 */
public class RefText {
    private final String refId;
    private final String qid;
    private final List<LmText> lmTexts;
    private final String keywords;
    private final String rank;

    public RefText(String refId, String qid, List<LmText> lmTexts, String keywords, String rank) {
        this.refId = refId;
        this.qid = qid;
        this.lmTexts = lmTexts;
        this.keywords = keywords;
        this.rank = rank;
    }
}
