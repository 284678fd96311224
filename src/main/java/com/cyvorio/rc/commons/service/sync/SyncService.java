package com.cyvorio.rc.commons.service.sync;

/**
 * 手动加量同步服务
 */
public interface SyncService  extends  com.solsabex.framework.service.ServiceLifecycle{

}
