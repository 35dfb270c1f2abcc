/*
 * BaseGet subclass holding customers, each with id, float lat and lon, name and address.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class NearbyCustomer extends BaseGet {
    /**
     * Starts as an empty list rather than null until replaced.
     */
    public ArrayList<Customer> customers = new ArrayList<Customer>();

    public static class Customer {

        public long id;
        public float lat;
        public float lon;
        public String name;
        public String addr;
    }
}
