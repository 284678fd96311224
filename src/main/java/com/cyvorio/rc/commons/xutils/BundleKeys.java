package com.cyvorio.rc.commons.xutils;

/**
 * 存放bundle 的Key
 */

public class BundleKeys {

    /** Subject type */
    public static String subjectTypeKey = "bundle_args_subject_type";
}
