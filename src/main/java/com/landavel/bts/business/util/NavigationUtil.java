/*
 * Lets the user pick an installed map app and opens navigation to a given point in it. It checks
 * three app packages, lists the ones found in a dialog, and on a click calls the matching MapUtil
 * jump method with the position label.
 */
package com.landavel.bts.business.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtil {

    private AlertDialog.Builder builder;

    Context mContext;
    public NavigationUtil(Context context) {
        mContext=context;
    }


    public void selectNavigationMap(final double latitude,final double longitude,final String position) {
        // A new builder is made on each call, so no title or items carry over from an earlier
        // dialog.
        builder =new AlertDialog.Builder(mContext);
        // With no map app reported, a toast replaces the dialog and nothing else runs.
        if (!MapUtil.hasMap(mContext)) {
            Toast.makeText(mContext, "您没有安装任何地图类软件", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<String> list = new ArrayList<>();
        if (MapUtil.isAvilible(mContext, "com.autonavi.minimap")) {//高德
            list.add("高德地图");
        }
        if (MapUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {//百度
            list.add("百度地图");
        }
        if (MapUtil.isAvilible(mContext, "com.tencent.map")) {//腾讯
            list.add("腾讯地图");
        }
        // The list can still be empty when hasMap passed but none of the three packages was found;
        // then no dialog appears.
        if (list.size() > 0) {
            builder.setTitle("软件选择");
            final String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                items[i] = list.get(i);
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Gps gps;
                    // The clicked label picks the app, so case strings must match the added labels
                    // exactly; two branches convert the coordinates with bd09_To_Gcj02 first.
                    switch (items[which]) {
                        case "高德地图":
                            gps = PositionUtil.bd09_To_Gcj02(latitude, longitude);
                            MapUtil.jumpToGaodeMap(mContext, gps.getWgLat(), gps.getWgLon(), position);
                            break;
                        case "百度地图":
                            MapUtil.jumpToBaiduMap(mContext, latitude, longitude, position);
                            break;
                        case "腾讯地图":
                            gps = PositionUtil.bd09_To_Gcj02(latitude, longitude);
                            MapUtil.jumpToTengXunMap(mContext, gps.getWgLat(), gps.getWgLon(), position);
                            break;

                    }
                }
            });
            builder.show();
        }
    }

}
