/*
 * Binding contract shared by question views; each implementation reads the string argument its own
 * way.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.view.View;

import com.cyvorio.rc.commons.question.Question2;

public interface QuestionView {
    void bindQuestion(View view, Question2 question2, String s);
}
