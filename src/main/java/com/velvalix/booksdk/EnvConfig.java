/*
 * Stores the test-or-production switch as the string "true" or "false" in the SDK preferences; a
 * missing or unparsable value reads as production.
 */
package com.velvalix.booksdk;

import android.content.Context;

/**
 * SDK 的服务环境：正式或测试，保存在 SDK 的偏好里，下次取服务地址时生效
 */
public class EnvConfig {
    static final String KEY_TEST_ENV = "env_test";

    public static void setEnv(Context context, boolean test) {
        PreferenceUtil.putSharePref(context, KEY_TEST_ENV, String.valueOf(test));
    }

    public static boolean isTestEnv(Context context) {
        return Boolean.parseBoolean(PreferenceUtil.getSharePref(context, KEY_TEST_ENV, "false"));
    }
}
