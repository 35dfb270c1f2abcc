package com.landavel.bts.business.util;

/**
 * 一个经纬度坐标
 */
public class Gps {
    private final double wgLat;
    private final double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
