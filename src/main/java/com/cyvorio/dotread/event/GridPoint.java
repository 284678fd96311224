/*
 * Holds a row and a column, both set by the constructor.
 */
package com.cyvorio.dotread.event;

public class GridPoint {

    public int row;

    public int column;

    public GridPoint(int r, int c) {
        this.row = r;
        this.column = c;
    }

}
