/*
 * Keeps one shared manager that fetches a speech-evaluation system service from the calling
 * activity, picking it by a stored preference for Chinese or English, or the default for
 * getService. The last type chosen is kept in serviceType, so isExtended reflects whichever getter
 * ran most recently. The setters only store session values, and only sessionId can be read back
 * here.
 */
package com.cyvorio.rc.commons.xutils.speech;

import android.app.Activity;

import com.solsabex.framework.utils.PreferencesUtils;
import com.cyvorio.rc.commons.vox.eval.VoxEvalService;

public class VoxEvalManager {
    private static VoxEvalManager instance;

    public int serviceType;
    private String sessionId;
    private int sampleRate;
    private String serverUrl;
    private String userName;
    private int timeout;

    public static VoxEvalManager getInstance() {
        // Checking again inside the lock keeps two threads from each creating an instance.
        if (instance == null) {
            synchronized (VoxEvalManager.class) {
                if (instance == null)
                    instance = new VoxEvalManager();
            }
        }
        return instance;
    }

    public VoxEvalService getChineseService(Activity activity) {
        return getServiceByType(activity, PreferencesUtils.getInt("key_type_oral_cn"));
    }

    // Type 1 selects the extended evaluation service, any other value the default one.
    private VoxEvalService getServiceByType(Activity activity, int type) {
        // The type is stored before lookup so isExtended answers for this latest call.
        serviceType = type;
        if (serviceType == 1) {
            return (VoxEvalService) activity.getSystemService("vox_eval_extend_srv");
        } else {
            return (VoxEvalService) activity.getSystemService("vox_eval_srv");
        }
    }

    public VoxEvalService getEnglishService(Activity activity) {
        return getServiceByType(activity, PreferencesUtils.getInt("key_type_oral_en"));
    }

    public VoxEvalService getService(Activity activity) {
        // Passing 0 always returns the default service and clears extended mode.
        return getServiceByType(activity, 0);
    }

    public boolean isExtended() {
        return serviceType == 1;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getSessionId() {
        return sessionId;
    }
}
