/*
 * Interface that supplies an Android Context to code that needs one.
 */
package cn.cyvorio.rc.parent.adapter;

import android.content.Context;

public interface ContextProvider {

    public Context getContext();
}
