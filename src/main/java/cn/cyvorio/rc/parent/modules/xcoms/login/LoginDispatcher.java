/*
 * Holds the registered LoginListener objects in the order they were added and passes each login or
 * logout event to them one by one, on the caller's thread.
 */
package cn.cyvorio.rc.parent.modules.xcoms.login;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import java.util.ArrayList;
import java.util.List;

public class LoginDispatcher {
	private List<LoginListener> listeners = new ArrayList<LoginListener>();

	public void addListener(LoginListener listener) {
		// contains() compares with equals, so registering the same listener twice keeps one entry,
		// and that listener is told of each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	public void notifyLoggedIn(UserItem user) {
		for (LoginListener listener : listeners) {
			listener.onLogin(user);
		}
	}

	public void notifyLoggedOut(UserItem user) {
		for (int i = 0; i < listeners.size(); i++) {
			LoginListener listener = listeners.get(i);
			if (listener != null) {
				listener.onLogout(user);
			}
		}
	}
}
