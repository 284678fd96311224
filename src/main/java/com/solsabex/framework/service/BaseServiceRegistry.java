/*
 * Registers services in two stages. registerServices first runs the superclass registration, then
 * the registerServices2 hook, which does nothing unless a subclass overrides it.
 */
package com.solsabex.framework.service;

/**
 * 框架服务注册器: 先注册框架的服务, 再由子类在 registerServices2 中注册自己的服务
 */
public class BaseServiceRegistry extends ServiceRegistry {

    public BaseServiceRegistry() {
    }

    @Override
    public void registerServices() {
        super.registerServices();
        registerServices2();
    }

    /**
     * 子类注册服务的位置, 在框架服务之后调用
     */
    protected void registerServices2() {
    }
}
