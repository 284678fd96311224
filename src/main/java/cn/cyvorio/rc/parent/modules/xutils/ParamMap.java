/*
 * Serializable holder for a string-to-string parameter map, exposing only a setter.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import java.io.Serializable;
import java.util.Map;

public class ParamMap implements Serializable {
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
