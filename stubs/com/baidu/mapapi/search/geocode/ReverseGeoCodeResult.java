// Stand-in for the Baidu geocode service: the address and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address;
    List<PoiInfo> pois;
    private final AddressComponent addressDetail = new AddressComponent();

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return pois;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /**
     * Always 0 here, and the address detail's city stays null; Baidu's give the point's area code
     * and city.
     */
    public int getAdcode() {
        return 0;
    }

    public static class AddressComponent {
        public String city;
    }
}
