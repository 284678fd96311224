/*
 * Result of one day's exercise (status and correct rate), plus the fixed titles for the five days,
 * chosen by list position.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;

public class DailyExercise implements Serializable {
    public int status;
    public int rightRate;

    public static String[] dayTitles = {
            "第一天:计算花园闯关",
            "第二天:基础巩固练习",
            "第三天:计算花园闯关",
            "第四天:拓展提高训练",
            "第五天:超长挑战练习",
    };
}
