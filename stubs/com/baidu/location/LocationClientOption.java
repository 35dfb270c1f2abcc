// Stand-in for the Baidu location SDK: location request options (the stand-in device needs none of them).
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only one mode here; the Baidu SDK also offers Battery_Saving and Device_Sensors.
     */
    public enum LocationMode { Hight_Accuracy }

    public enum FirstLocType { SPEED_IN_FIRST_LOC }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setOpenGnss(boolean open) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int span) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setEnableSimulateGnss(boolean enable) {
    }

    public void setFirstLocType(FirstLocType type) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }
}
