package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

public class BookFileUtils extends StorageDirs {

    /**
     * 书籍文件夹
     */
    public static File booksDirectory() {
        return new File(BaseApp.getAppContext().getFilesDir(), "books");
    }
}
