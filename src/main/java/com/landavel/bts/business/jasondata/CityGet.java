/*
 * Response listing cities, each with a long id and a name.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CityGet extends BaseGet {

    /**
     * Starts empty so a fresh instance iterates safely without a null check.
     */
    public ArrayList<City> cities = new ArrayList<>();
    public static class City {
        public long id;
        public String name;
    }

}
