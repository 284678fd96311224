/*
 * Provides small app-wide helpers. It tells the student app from the parent app by package name,
 * gives an app key derived from that, picks grade icons, and turns a string map into JSON text.
 * Other classes call isStudentApp repeatedly, and each call reads the package name and writes a
 * log line.
 */
package com.cyvorio.dotread.utils;

import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.dotread.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsabex.framework.log.Logger2;

public class AppUtils {

    /**
     * Grades "1" to "12" map in pairs onto six icon sets. Each set has a selected drawable and a
     * light one; for example "7" selected gives ic_grade_4. Any other string leaves the result 0,
     * and a null grade throws NullPointerException in the string switch.
     */
    public static int gradeIcon(String grade, boolean isSelected) {
        int src = 0;
        switch (grade) {
            case "1":
            case "2":
                src = isSelected ? R.drawable.ic_grade_1 : R.drawable.ic_grade_1_light;
                break;
            case "3":
            case "4":
                src = isSelected ? R.drawable.ic_grade_2 : R.drawable.ic_grade_2_light;
                break;
            case "5":
            case "6":
                src = isSelected ? R.drawable.ic_grade_3 : R.drawable.ic_grade_3_light;
                break;
            case "7":
            case "8":
                src = isSelected ? R.drawable.ic_grade_4 : R.drawable.ic_grade_4_light;
                break;
            case "9":
            case "10":
                src = isSelected ? R.drawable.ic_grade_5 : R.drawable.ic_grade_5_light;
                break;
            case "11":
            case "12":
                src = isSelected ? R.drawable.ic_grade_6 : R.drawable.ic_grade_6_light;
                break;
        }
        return src;
    }

    public static boolean isStudentApp() {
        // 学生端
        String appPackageName = BaseApp.getAppContext().getApplicationInfo().packageName;
        Logger2.log("appPackageName:"+appPackageName);
        // Only an exact match of the package name counts as the student app; every other package
        // is treated as the parent app.
        return TextUtils.equals(appPackageName, "com.cyvorio.rc.student.pk");
    }

    public static String getAppKey() {
        // The key also names the root storage folder used by AudioFiles.
        return isStudentApp() ? "cyvorio_rc" : "rc_parent";
    }

    /**
     * A null map returns "" and an empty map returns "{}". If a JSONException occurs, "" is
     * returned.
     */
    public static String mapToJson(HashMap<String,String> params){
        String retString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                retString = jsonObject.toString();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return retString;
    }
}
