/*
 * Serializable holder of an enabled flag, which starts false, and an integer state.
 */
package cn.cyvorio.rc.parent.modules.base.state;

import java.io.Serializable;

public class SerializableState implements Serializable {

    public boolean enabled = false;

    public int state;


}
