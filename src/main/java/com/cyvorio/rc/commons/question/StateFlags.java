/*
 * Serializable holder of two boolean flags and one text label.
 */
package com.cyvorio.rc.commons.question;

import java.io.Serializable;

public class StateFlags implements Serializable {
    public boolean enabled;
    public boolean checked;
    public String label;
}
