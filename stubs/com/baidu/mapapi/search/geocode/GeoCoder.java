// Stand-in for the Baidu geocode server: a point's address and nearby places come from the places given to PoiSearch.places (not found when there are none).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * This stub asks no server: the address is always the first entry of PoiSearch.places,
     * whatever the point, and pageNum picks ten of those places, none filtered by distance.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (!PoiSearch.places.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = option.location;
            result.address = PoiSearch.places.get(0).address;
            result.pois = PoiSearch.page(PoiSearch.places, option.pageNum, 10);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
