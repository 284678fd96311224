// Stand-in for com.anim.view.AnimViewHelper (a renamed nineoldandroids ViewHelper; not served).
package com.anim.view;

import android.view.View;

/**
 * View property setters.
 */
public class AnimViewHelper {

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
