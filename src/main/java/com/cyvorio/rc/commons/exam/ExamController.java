/*
 * Abstract exam base holding one ExamState, created with each instance.
 */
package com.cyvorio.rc.commons.exam;

public abstract class ExamController {

    private ExamState state = new ExamState();
}
