/*
 * Base type for survey list items; the header keeps type 0, options set 1.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

public class ResearchItem {
    public int type;
}
