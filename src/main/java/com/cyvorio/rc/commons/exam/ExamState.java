/*
 * Exam state holder that declares no fields or methods.
 */
package com.cyvorio.rc.commons.exam;

public class ExamState {
}
