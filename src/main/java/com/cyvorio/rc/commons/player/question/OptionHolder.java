/*
 * Question holder; OptionValue pairs a string value with a selected flag.
 */
package com.cyvorio.rc.commons.player.question;

public class OptionHolder implements Question<Object> {
    public static class OptionValue {
        public boolean selected;
        public String value;
    }
}
