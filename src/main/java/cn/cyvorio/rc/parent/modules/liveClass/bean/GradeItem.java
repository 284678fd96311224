/*
 * Header item for the class list, carrying the teacher's id, name, avatar, description and grade
 * number.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

public class GradeItem extends ListItem {

    public static String[] gradeNames = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    public String teacherId;
    public String name;
    public String avatar;
    public String desc;
    /**
     * 年级
     */
    public int    grade;
}
