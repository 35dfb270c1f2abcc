// Stand-in for the Baidu search service: a search in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    int pageNum;
    int pageCapacity = 10;

    /**
     * City and keyword are ignored here, while Baidu searches by both.
     */
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean limit) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
