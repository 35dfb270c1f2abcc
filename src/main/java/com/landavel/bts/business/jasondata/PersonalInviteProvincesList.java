/*
 * BaseGet subclass listing provinces, each a province string with a subscribe flag.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PersonalInviteProvincesList extends BaseGet {

    /**
     * Null until assigned.
     */
    public ArrayList<Province> provinces;

    public static class Province {

        public String province;
        public boolean subscribe;
    }
}
