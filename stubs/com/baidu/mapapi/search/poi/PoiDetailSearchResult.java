// Stand-in for the Baidu search service: places' details (never asked for by the stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailSearchResult extends SearchResult {
    public List<PoiInfo> getPoiDetailInfoList() {
        // Always empty here, unlike Baidu's.
        return new ArrayList<>();
    }
}
