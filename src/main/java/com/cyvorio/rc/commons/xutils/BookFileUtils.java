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

    /**
     * Sets the app's root folder name on the storage card.
     */
    public static void init(String rootName) {
        setRootName(rootName);
    }

    public static String getName() {
        return appRootName;
    }

    /**
     * Images saved by the user and photos taken for the avatar go to the image folder.
     */
    public static File getImageDirectory() {
        return getImageDir();
    }

    public static File getPhotoDir() {
        return getImageDir();
    }
}
