/*
 * Narrows java.util.Observer for ProfileNotifier registration and adds no methods.
 */
package cn.cyvorio.rc.parent.modules.xcoms.profile;

import java.util.Observer;

public interface ProfileObserver extends Observer {
}
