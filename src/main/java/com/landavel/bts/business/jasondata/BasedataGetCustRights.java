/*
 * Holds a list of key/name pairs. Rights is a non-static inner class, so constructing one needs an
 * enclosing instance.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BasedataGetCustRights extends BaseGet {
    public ArrayList<Rights> tabs = new ArrayList<>();

    public class Rights {
        public String key;
        public String name;
    }
}
