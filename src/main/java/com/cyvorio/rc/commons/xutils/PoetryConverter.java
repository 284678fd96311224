/*
 * Maps a Question2 onto the two view-side data types used for poetry lines and reading tasks.
 */
package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.player.question.BaseChPoetryView;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.ReadingTask;

public class PoetryConverter {

    /**
     * Copies fields one to one: question to answer, packType to length, questionType to start,
     * questionId to text, and subject to end.
     */
    public static BaseChPoetryView.PoetryInfo toPoemLine(Question2 q2) {
        BaseChPoetryView.PoetryInfo info = new BaseChPoetryView.PoetryInfo();
        info.answer = q2.question;
        info.length = q2.packType;
        info.start = q2.questionType;
        info.text = q2.questionId;
        info.end = q2.subject;
        return info;
    }

    public static ReadingTask toQuestionData(Question2 q2) {
        return new ReadingTask().copyFrom(q2);
    }
}
