/*
 * Callback interface that receives one integer identifier when a page changes.
 */
package cn.cyvorio.rc.parent.adapter;

public interface IntCallback {
    public void onPageChanged(int id);
}
