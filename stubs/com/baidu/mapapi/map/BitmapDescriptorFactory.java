// Stand-in for the Baidu map SDK: makes marker and window images.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        // Keeps the live view; Baidu snapshots it into a bitmap.
        return new BitmapDescriptor(0, view);
    }
}
