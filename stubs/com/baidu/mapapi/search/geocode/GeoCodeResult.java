// Stand-in for the Baidu geocode service: the point of an address (never asked for by the stand-in).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    /**
     * Always null in this stub, unlike Baidu's, which gives the address's point.
     */
    public LatLng getLocation() {
        return null;
    }
}
