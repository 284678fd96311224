/*
 * Empty marker interface for exam types; it declares no methods.
 */
package com.cyvorio.rc.commons.exam;

public interface ExamMarker {
}
