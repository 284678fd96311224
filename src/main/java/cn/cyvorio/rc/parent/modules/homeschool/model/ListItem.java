/*
 * Base type for rows of the notice detail list; subclasses store their row kind in type.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

public class ListItem {
    public int type;
}
