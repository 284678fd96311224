/*
 * Generic interface with one method, which returns a ContextProvider.
 */
package cn.cyvorio.rc.parent.adapter;

public interface ParamsProvider<DataType> {
    public ContextProvider getParams();
}
