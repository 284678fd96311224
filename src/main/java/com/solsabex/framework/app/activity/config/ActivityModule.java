/*
 * Serializable holder for the logged-in user's ids, name and token, kept in public mutable fields.
 */
package com.solsabex.framework.app.activity.config;

import java.io.Serializable;

/**
 * 当前登录用户的配置, 登录后注册到 BaseApp
 */
public class ActivityModule implements Serializable {
    public String id;
    public String userId;
    public String userName;
    public String token;

    public ActivityModule() {
    }
}
