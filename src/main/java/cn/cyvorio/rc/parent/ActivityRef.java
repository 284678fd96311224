/*
 * Holds a MainActivity reference passed in at construction, with no accessor.
 */
package cn.cyvorio.rc.parent;

/**
 * 包含 MainActivity 的引用
 */
public class ActivityRef {
    private MainActivity activity;

    public ActivityRef(MainActivity activity) {
        this.activity = activity;
    }
}
