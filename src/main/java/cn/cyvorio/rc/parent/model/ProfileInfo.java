/*
 * Serializable user profile record. version starts at 1 and gender at 0 until assigned; the other
 * fields default to null, zero or false.
 */
package cn.cyvorio.rc.parent.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
    public int version = 1;
    public String nickname;
    public String school;
    public int age;
    public int level;
    public String avatar;
    public String address;
    public long lastSyncTime;
    public boolean vip;
    public String email;

    public int gender = 0;
    public String name;
}
