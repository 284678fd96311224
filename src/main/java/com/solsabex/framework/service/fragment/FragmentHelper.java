package com.solsabex.framework.service.fragment;

/**
 * 打开页面时的回调约定
 */
public class FragmentHelper {

    /**
     * 打开的页面关闭时回调, result 为页面的结果说明, data 为附带的数据
     */
    public interface Callback {
        void onResult(String result, Object data);
    }

    /**
     * Private constructor: the class only holds the Callback type.
     */
    private FragmentHelper() {
    }
}
