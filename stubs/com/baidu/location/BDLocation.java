// Stand-in for the Baidu location SDK: one position fix (a test fills the fields and hands it to LocationClient.given).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /**
     * Fields are public so tests can fill them; the Baidu class sets them through setters such as
     * setLatitude.
     */
    public double latitude;
    public double longitude;
    public float radius;
    public String addrStr;
    public String locationDescribe;
    public String city;
    public String district;
    public String street;
    public String buildingName;
    public List<Poi> poiList = new ArrayList<>();

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
