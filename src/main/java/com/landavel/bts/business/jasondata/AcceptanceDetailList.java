/*
 * Response holder listing acceptance entries by id, code and name; its nested AcceptanceDetail is
 * a separate class from the top-level AcceptanceDetail.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AcceptanceDetailList extends BaseGet {
    public ArrayList<AcceptanceDetail> retList = new ArrayList<>();

    public static class AcceptanceDetail {
        public int id;
        public String code;
        public String name;
    }
}
