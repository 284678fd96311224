/*
 * Callback interface that receives a single on/off state change.
 */
package cn.cyvorio.rc.parent.adapter;

public interface BooleanCallback {
    public void onToggle(boolean on);
}
