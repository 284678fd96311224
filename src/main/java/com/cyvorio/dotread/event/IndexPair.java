/*
 * Pairs two int values, first and second, both set at construction.
 */
package com.cyvorio.dotread.event;

public class IndexPair {
    public int first;
    public int second;
    public IndexPair(int f, int s) {
        first = f; second = s;
    }
}
