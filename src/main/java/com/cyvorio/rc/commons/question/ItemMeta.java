/*
 * Plain serializable holder pairing a label with an integer index.
 */
package com.cyvorio.rc.commons.question;

import java.io.Serializable;

public class ItemMeta implements Serializable {
    public String label;
    public int index;
}
