/*
 * Response listing customers waiting for dispatch, with contact data, several timestamps, house,
 * area, payment, photo and content.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectTodispatchlist extends BaseGet {

    /**
     * Starts empty, so a fresh response has no null customers list.
     */
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public String custName;
        public long custId;
        public String phoneNo;
        public String addr;
        public long startTime;
        public long endTime;
        public long planDispatchTime;
        public long latestTime;
        public long contractTime;
        public String houseLayout;
        // 面积
        public float area;
        // 付款情况
        public String paymentInfo;
        public String photoUrl;
        public String content;

    }
}
