/*
 * Holds an account's identity, profile details, role, token and student-binding flags. It is
 * either filled from a JSON object or rebuilt by UserDao from the user table. toChatUser copies
 * the identity fields into an ActivityModule.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dynamics;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.database.BaseItem;

public class UserItem extends BaseItem implements Serializable {

    public String userId;
    public String dialogId;
    public String loginName;
    public String userName;
    public String password;
    public String token;
    public String headPhoto;
    public String sex;
    public String birthday;
    public String mobile;
    public int role;
    public String studentName;
    public String lastDialogId;
    public boolean isGuest;
    public boolean hasbindStudent;
    public boolean existStudent;
    public String parentId;
    /** Whether the profile page offers the scan entry. */
    public boolean scanEnabled;
    public String  userKey;

    public UserItem() {
    }

    public UserItem(JSONObject jsonObject) {
        // A null JSON object leaves every field at its default, including role 0.
        if (jsonObject != null) {
            // userKey and userId both come from userID, and dialogId and lastDialogId both come
            // from dialogId.
            userKey= jsonObject.optString("userID");
            dialogId = jsonObject.optString("dialogId");
            userId = jsonObject.optString("userID");
            lastDialogId = jsonObject.optString("dialogId");
            loginName = jsonObject.optString("loginName");
            userName = jsonObject.optString("userName");
            studentName = jsonObject.optString("studentName");
            // role falls back to -1 when the key is absent. UserDao.toValues then omits ROLE, so
            // the stored value is kept.
            role = jsonObject.optInt("role", -1);
            token = jsonObject.optString("token");
            headPhoto = jsonObject.optString("headPhoto");
            sex = jsonObject.optString("sex");
            birthday = jsonObject.optString("birthday");
            mobile = jsonObject.optString("mobile");
            existStudent = jsonObject.optBoolean("existStudent");
            hasbindStudent = jsonObject.optBoolean("hasbindStudent");
            scanEnabled = jsonObject.optBoolean("scanEnabled");
            if(TextUtils.isEmpty(userKey)){
                userKey=userId;
            }
        }
    }

    @Override
    public String toString() {
        // The userId label prints userKey, not the userId field.
        return "UserItem{" +
                "userId='" + userKey + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", headPhoto='" + headPhoto + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", role='" + role + '\'' +
                ", studentName='" + studentName + '\'' +
                ", existStudent=" + existStudent +
                '}';
    }

    /**
     * Both id and userId of the ActivityModule are set from userKey.
     */
    public ActivityModule toChatUser() {
        ActivityModule chatUser = new ActivityModule();
        chatUser.token = token;
        chatUser.id = userKey;
        chatUser.userId = userKey ;
        chatUser.userName = userName;
        return chatUser;
    }
}
