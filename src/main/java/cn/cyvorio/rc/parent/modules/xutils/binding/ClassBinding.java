/*
 * Pairs a name with a target class, plus an optional string map of extras that stays null until
 * setExtras is called.
 */
package cn.cyvorio.rc.parent.modules.xutils.binding;

import java.util.Map;

public class ClassBinding {

    public String name;
    public Class targetClass;
    public Map<String,String> extras;

    public ClassBinding(String name,Class targetClass){
        this.name = name;
        this.targetClass = targetClass;
        this.extras = null;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
