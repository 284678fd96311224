/*
 * Serializable evaluation result holding an audio URL, result text, an overall score, notes, a
 * record id and a details list. toString leaves out details. Serialization works only if the
 * details list and its elements are serializable.
 */
package com.cyvorio.rc.commons.voice2;

import java.io.Serializable;
import java.util.List;

import com.solsabex.framework.http.RequestParam;

public class VoxResult implements Serializable {

    public String audioUrl;

    public String result;
    public int overall;
    public String colorNote;
    public String appraise;
    public String recordId;

    @Override
    public String toString(){
        return "VoxResult{"+"audioUrl='"+audioUrl+'\''+", result="+result+", overall="+overall+", colorNote="+colorNote+", appraise="+appraise+", recordId="+recordId+'}';
    }

    public List<RequestParam> details;
}
