/*
 * Wraps a single AudioPlayer.PlayRange in the public product field, set by the constructor.
 */
package com.cyvorio.dotread.event;

import com.cyvorio.dotread.utils.AudioPlayer;

public class ProductHolder {

    public AudioPlayer.PlayRange product;
    public ProductHolder(AudioPlayer.PlayRange product) {
        this.product = product;
    }
}
