// Stand-in for the Baidu location SDK (a device): start() delivers the position it is given (LocationClient.given, else the system's last known fix).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static BDLocation given;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        // Delivers one fix per start(), even with a scan span set; the Baidu client repeats fixes
        // every scan span.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = given != null ? given : lastKnown();
                if (location != null) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    // Coordinates pass through unconverted; the Baidu client converts them to the
                    // coordinate type set in the options.
                    BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), null);
                    location.radius = fix.getAccuracy();
                    return location;
                }
            }
        } catch (SecurityException e) {
            // 无定位权限时不回调
        }
        return null;
    }
}
