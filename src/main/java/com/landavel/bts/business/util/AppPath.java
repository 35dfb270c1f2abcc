/*
 * Builds the paths of local image folders from one root by string concatenation. It does not
 * create any directory.
 */
package com.landavel.bts.business.util;

import android.os.Environment;

import com.landavel.bts.DDZApplication;

/**
 * 本地图片目录：应用图片目录下的 landavel，每个子目录是本地相册里的一个文件夹
 */
public class AppPath {

    public static String getRoot() {
        return DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/landavel";
    }

    /**
     * getFolder("Cache") gives the root followed by "/Cache".
     */
    public static String getFolder(String name) {
        return getRoot() + "/" + name;
    }

    /**
     * 加水印前的临时图片，加完即清空
     */
    public static String getCache() {
        return getFolder("Cache");
    }

    public static String getPicCache() {
        return getFolder("PicCache");
    }
}
