/*
 * BaseGet subclass holding planDetails, each an int id with a name; the list starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PayStepGet extends BaseGet {

    public ArrayList<PlanDetail> planDetails;

    public static class PlanDetail {

        public int id;
        public String name;
    }
}
