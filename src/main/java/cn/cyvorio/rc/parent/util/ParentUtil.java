/*
 * Small helpers for the parent app: phone and password checks, grade and price text, role labels
 * from string resources, and getting a name from a user record.
 */
package cn.cyvorio.rc.parent.util;

import android.content.Context;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParentUtil {
	
	public static boolean isValidPhone(String phone) {
		// The whole string must be 11 digits starting with 1: two [0-9] plus \d{8} give the other
		// ten.
		String regex="^1[0-9][0-9]\\d{8}$";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(phone);
	    return m.matches();
	}
	
	public static boolean isValidPassword(String password) {
		// Only letters, digits and underscore are allowed, 6 to 20 of them, and matches() tests
		// the whole string.
		return password.matches("\\w{6,20}");
	}
	
	/**
	 * int 年级转 string类型
	 */
	public static String formatGrade(int grade) {
		// Integer division keeps only the hundreds, so 305 gives "3".
		return (grade/ 100) + "";
	}
	
	public static String getRoleName(int role) {
		// Codes 1 to 6 each have their own family-role label. Code 20 and every other code get the
		// other-parent label.
		return (role == 1 ? App.getAppContext().getString(R.string.select_role_father)
                : (role == 2 ? App.getAppContext().getString(R.string.select_role_mother)
                : (role == 3 ? App.getAppContext().getString(R.string.select_role_ffather)
                : (role == 4 ? App.getAppContext().getString(R.string.select_role_fmother)
                : (role == 5 ? App.getAppContext().getString(R.string.select_role_mfather)
                : (role == 6 ? App.getAppContext().getString(R.string.select_role_mmother)
                : (role == 20 ? App.getAppContext().getString(R.string.select_role_otehr_parent)
                : App.getAppContext().getString(R.string.select_role_otehr_parent))))))));
	}

    /**
     * 得到家长真名
     *
     * @return 名字，没有时为空串
     */
    public static String getParentName(Context context, UserItem userInfo) {
        if (userInfo == null) {
            return "";
        }
        String ext = "";
        // A non-empty studentName is used as is. Otherwise the part of userName before the first
        // parent-suffix string is used. If the suffix is absent, the result is an empty string.
        if (!TextUtils.isEmpty(userInfo.studentName)) {
            ext = userInfo.studentName;
        } else {
            String parent = context.getString(R.string.setting_parent_name);
            if (!TextUtils.isEmpty(userInfo.userName)) {
                String tmp = userInfo.userName;
                int index = tmp.indexOf(parent);
                if (index > -1) {
                    ext = tmp.substring(0, index);
                }
            }
        }
        return ext;
    }

	/**
	 * Price in fen as yuan text, e.g. 1990 gives "19.9" and 2000 gives "20".
	 */
	public static String formatPrice(int fen) {
		return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
	}
}
