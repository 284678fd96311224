package com.solsabex.framework.service;

/**
 * 服务定位器
 * 
 */
public interface ServiceLocator {

	/**
	 * 获取服务
	 * 
	 * @param name
	 * @return
	 */
	Object getService(String name);
}
