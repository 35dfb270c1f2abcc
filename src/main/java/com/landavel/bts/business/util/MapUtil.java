package com.landavel.bts.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调起第三方地图导航
 */
public class MapUtil {

    public static boolean isAvilible(Context context, String packageName) {
        return DDZGetJason.isAvilible(context, packageName);
    }

    /**
     * 是否装有高德、百度、腾讯地图之一
     */
    public static boolean hasMap(Context context) {
        return isAvilible(context, "com.autonavi.minimap") || isAvilible(context, "com.baidu.BaiduMap")
                || isAvilible(context, "com.tencent.map");
    }

    /**
     * 高德地图，坐标为 GCJ-02
     */
    public static void jumpToGaodeMap(Context context, double lat, double lon, String address) {
        start(context, "amapuri://route/plan/?sourceApplication=bts&dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0", "com.autonavi.minimap");
    }

    /**
     * 百度地图，坐标为 BD-09
     */
    public static void jumpToBaiduMap(Context context, double lat, double lon, String address) {
        start(context, "baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:"
                + Uri.encode(address) + "&coord_type=bd09ll&mode=driving", "com.baidu.BaiduMap");
    }

    /**
     * 腾讯地图，坐标为 GCJ-02
     */
    public static void jumpToTengXunMap(Context context, double lat, double lon, String address) {
        start(context, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address) + "&tocoord=" + lat + ","
                + lon + "&referer=bts", "com.tencent.map");
    }

    private static void start(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
