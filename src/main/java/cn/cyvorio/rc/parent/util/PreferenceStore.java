/*
 * Wraps one private SharedPreferences file as a singleton and puts the current user's key in front
 * of every key, so each logged-in user has separate values. getInstance reads that prefix again
 * from the login service on each call. All static helpers go through getDefault, so they use the
 * latest user. Writes share one editor and commit synchronously.
 */
package cn.cyvorio.rc.parent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsabex.framework.utils.BaseApp;

import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;

import java.util.ArrayList;

public class PreferenceStore {
	
	/**
	 * Until a user is found this is null, and string concatenation then makes stored keys start
	 * with "null".
	 */
	public static String userPrefix;
	
	private static PreferenceStore instance;
    private SharedPreferences preferences;
    private ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>();
    private SharedPreferences.Editor editor;
    private static LoginService xcomsService;

    public PreferenceStore(Context context) {
    	// The login service is looked up by a custom service name and kept in a static field, so
    	// the static getInstance can read the current user later.
    	xcomsService = (LoginService) context.getSystemService("cn.cyvorio.rc.parent_login");
        preferences = context.getSharedPreferences("parent_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    public synchronized static PreferenceStore getInstance(Context context) {  
        if (null == instance) {  
            instance = new PreferenceStore(context.getApplicationContext());
        }  
        // This runs on every call, not only the first, so switching users changes the prefix for
        // later reads and writes. With no user, the previous prefix stays.
        if (xcomsService != null && xcomsService.getUser() != null) {
        	userPrefix = xcomsService.getUser().userKey;
        }
        return instance;  
    }
    
    public static PreferenceStore getDefault() {
    	return PreferenceStore.getInstance(BaseApp.getAppContext());
    }
    
    public synchronized void commitString(String key, String value) {
        this.editor.putString(userPrefix + key, value);
        // commit() writes to disk on the calling thread. synchronized stops two threads from
        // mixing their puts on the shared editor.
        this.editor.commit();
    }
    
    public synchronized String readString(String key) {
        return preferences.getString(userPrefix + key, "");
    }
    
    public static void putInt(String key, int value) {
    	PreferenceStore.getDefault().commitInt(key, value);
    }
    
    public synchronized void commitInt(String key, int value) {
        this.editor.putInt(userPrefix + key, value);
        this.editor.commit();
    }
    
    public static int getInt(String key) {
        return PreferenceStore.getDefault().readInt(key);
    }
    
    public synchronized int readInt(String key) {
        // A missing key reads as -1. Use getIntWithDefault when -1 is a meaningful stored value.
        return preferences.getInt(userPrefix + key, -1);
    }
    
    public static int getIntWithDefault(String key, int defaultInt) {
    	return PreferenceStore.getDefault().readIntOr(key, defaultInt);
    }
    
    private int readIntOr(String key, int defaultInt) {
    	return preferences.getInt(userPrefix + key, defaultInt);
    }
    
    public static void putBoolean(String key, boolean value) {
    	PreferenceStore.getDefault().commitBoolean(key, value);
    }
    
    private synchronized void commitBoolean(String key, boolean value) {
        this.editor.putBoolean(userPrefix + key, value);
        this.editor.commit();
    }
    
    public static boolean getBoolean(String key, boolean defaultV) {
    	return PreferenceStore.getDefault().readBoolean(key, defaultV);
    }
    
    private synchronized boolean readBoolean(String key, boolean defaultV) {
        return preferences.getBoolean(userPrefix + key, defaultV);
    }

    public static void putString(String key, String value) {
        getDefault().commitString(key, value);
    }

    public static String getString(String key) {
        return  getDefault().readString(key);
    }
}
