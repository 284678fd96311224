package com.solsabex.framework.bean;

import com.solsabex.framework.http.RequestParam;

/**
 * A request parameter under the name some callers use for it.
 */
public class KeyValuePair extends RequestParam {
    /**
     * Adds nothing to RequestParam beyond this constructor.
     */
    public KeyValuePair(String key, String value) {
        super(key, value);
    }
}
