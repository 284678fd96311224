package com.solsabex.framework.service;

/**
 * Service 的接口, 配合 {@link ServiceRegistry} 使用, 提供生命周期的管理
 */
public interface ServiceLifecycle {
	/**
	 * 释放掉 该Service 管理的资源或者其它 Service
	 */
	void release();
}
