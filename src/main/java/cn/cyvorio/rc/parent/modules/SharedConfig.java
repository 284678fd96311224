/*
 * Holds one UserItem for the whole process, in a single instance that getInstance creates on first
 * call.
 */
package cn.cyvorio.rc.parent.modules;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

public class SharedConfig {
    private static SharedConfig instance = null;
    private UserItem config;


    private SharedConfig() {
    }

    public static SharedConfig getInstance() {
        if (instance == null){
            instance = new SharedConfig();
        }
        return instance;
    }

    public void setConfig(UserItem config){
        this.config = config;
    }

    public UserItem getConfig() {
        return config;
    }

    /**
     * Returns studentName, or an empty string when no config is set or the name is null or empty,
     * so callers never receive null.
     */
    public String getConfigString() {
        if (config != null && !TextUtils.isEmpty(config.studentName)) {
            return config.studentName;
        }
        return "";
    }

}
