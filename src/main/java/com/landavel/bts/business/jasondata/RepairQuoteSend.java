/*
 * Holds a quote for a job: remark, current Location and image ids. location and imageIds are
 * created up front, so they can be filled in place.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 报价
 */

public class RepairQuoteSend extends JsondataSend {
    public static class Location{
        public double longitude;
        public double latitude;
        public String addr;
    }

    public String userId;//用户Id
    public long repairId;//工单Id
    public String remark;//报价内容
    public Location location = new Location();//当前位置
    public ArrayList<Long> imageIds = new ArrayList<Long>();

}
