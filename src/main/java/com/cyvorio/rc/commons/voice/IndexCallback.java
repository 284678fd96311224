/*
 * Single-method callback reporting a changed integer index.
 */
package com.cyvorio.rc.commons.voice;

public interface IndexCallback {
    void onIndexChanged(int index);
}
