/*
 * Holds an employee list of id, name and a selected flag; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BasedataGetEmplyoee extends BaseGet {

    public ArrayList<Employ> retList = new ArrayList<>();

    public static class Employ {
        public long id;
        public String name;
        public boolean selected;
    }

}
