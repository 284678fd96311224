/*
 * Pairs a checked flag with its ScreenRect mark in one Serializable object.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import com.cyvorio.rc.commons.question.ScreenRect;

import java.io.Serializable;

public class SelectionState implements Serializable {
    public boolean checked;
    public ScreenRect mark;
}
