/*
 * A two-step callback that brackets a clearing task: onStart before it, onFinish after.
 */
package cn.cyvorio.rc.parent.modules.xcoms.login;

public interface LoginLifecycleListener {
	/**
	 * 开始清理
	 */
	public void onStart();

	/**
	 * 清理完成
	 */
	public void onFinish();
}
