/*
 * An Observable that delivers a HomeConfig to each registered ProfileObserver.
 */
package cn.cyvorio.rc.parent.modules.xcoms.profile;

import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;

import java.util.Observable;

public class ProfileNotifier extends Observable {
    public void registerObserver(ProfileObserver o) {
        addObserver(o);
    }

    public void publish(HomeConfig config) {
        notifyObservers(config);
    }
    @Override
    public void notifyObservers(Object data) {
        // java.util.Observable skips notification while its changed flag is unset, so setChanged
        // must come first.
        setChanged();
        super.notifyObservers(data);
    }
}
