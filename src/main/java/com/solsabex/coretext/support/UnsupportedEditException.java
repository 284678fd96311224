package com.solsabex.coretext.support;

/**
 * Thrown by a derived page config when a setter would change state that belongs to its base.
 */
public class UnsupportedEditException extends RuntimeException {

    public UnsupportedEditException() {
        // Unchecked, so setters can throw it without declaring it.
        super("this page config can not be edited");
    }
}
