/*
 * Service contract exposing a single integer value through getValue.
 */
package com.cyvorio.rc.commons.service;

/**
 * 通过getValue获取数值
 * */

public interface ValueProvider extends com.solsabex.framework.service.ServiceLifecycle {
	int getValue();
}
