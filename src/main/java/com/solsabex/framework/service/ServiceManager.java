/*
 * Holds one process-wide ServiceLocator. The single instance is created on the first getInstance
 * call, and getLocator returns null until setLocator has been called.
 */
package com.solsabex.framework.service;

/**
 * 服务管理器
 * 
 */
public class ServiceManager {

    private static ServiceManager instance = null;

    private ServiceLocator locator = null;

    private ServiceManager() {

    }

    public static ServiceManager getInstance() {
        if (instance == null)
            instance = new ServiceManager();
        return instance;
    }

    public void setLocator(ServiceLocator locator) {
        this.locator = locator;
    }

    public ServiceLocator getLocator() {
        return locator;
    }
}
