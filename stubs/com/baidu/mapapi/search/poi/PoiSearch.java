// Stand-in for the Baidu place search server: answers every search from the places it is given (PoiSearch.places), one page at a time, nearby ones nearest first.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final List<PoiInfo> places = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** 取出第 pageNum 页的地点，没有时为 null */
    public static List<PoiInfo> page(List<PoiInfo> all, int pageNum, int pageCapacity) {
        int from = pageNum * pageCapacity;
        if (pageCapacity <= 0 || from >= all.size()) {
            return null;
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageCapacity)));
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * This stub answers from the static places list, not from a server, and filters by neither
     * keyword nor radius; a place with no location gets distance -1 and so sorts ahead of all
     * others.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng center = option.location;
        List<PoiInfo> all = new ArrayList<>(places);
        if (center != null) {
            Collections.sort(all, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
                }
            });
        }
        answer(page(all, option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        answer(page(places, option.pageNum, option.pageCapacity));
        return true;
    }

    private void answer(List<PoiInfo> pois) {
        final PoiResult result = new PoiResult();
        result.pois = pois;
        if (pois != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
