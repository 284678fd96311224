/*
 * Wraps one Bitmap, set once in the constructor, inside an object typed as Serializable.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapHolder implements Serializable {

    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
