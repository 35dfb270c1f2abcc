/*
 * Holds shared mutable settings: maximum video length and image compression scale.
 */
package com.landavel.bts.business.util;

public class DDZGlobals
{
    /**
     * 视频时长单位为秒，视频最大可选时间长度
     */
    public static int GLOBAL_VIDEO_TIME_MAX = 15;

    public static int GLOBAL_IMAGE_COMPRESS_SCALE = 100;


}
