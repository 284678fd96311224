package com.cyvorio.rc.commons.service;

import android.content.Context;

/**
 * 该Service主要用于检测渠道的合法性
 * 
 * */
public interface ChannelProvider extends com.solsabex.framework.service.ServiceLifecycle {
	/**
	 * 是否合法
	 * */
	public boolean isValid();
	
	/**
	 * 获取渠道号
	 * 
	 * */
	public String getChannel( Context ctx );
	
}
