/*
 * Bundles a request code, a count and free-form arguments, which QueryTask passes unchanged to
 * every TaskCallback method.
 */
package cn.cyvorio.rc.parent.modules.xcoms.task;

/**
 * 用来封装Args
 */
public class TaskArgs {


    public int code;
    public int count;
    public Object[] args;


    public TaskArgs(int code, int count, Object[] args) {
        this.code = code;
        this.count = count;
        this.args = args;
    }



}
