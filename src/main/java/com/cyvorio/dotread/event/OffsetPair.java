/*
 * Holds an x offset and a y offset, both assigned by the constructor.
 */
package com.cyvorio.dotread.event;

public class OffsetPair {

    public int offsetX;

    public int offsetY;

    public OffsetPair(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
