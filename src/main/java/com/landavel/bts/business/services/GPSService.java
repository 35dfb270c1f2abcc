/*
 * Reports whether device location is switched on by asking LocationManager about its GPS and
 * network providers.
 */
package com.landavel.bts.business.services;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务状态
 */
public class GPSService {

    /**
     * 系统定位是否打开（GPS 或网络定位任一开启即可）
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
