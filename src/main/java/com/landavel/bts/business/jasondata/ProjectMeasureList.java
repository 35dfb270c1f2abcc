/*
 * Response listing measurements with customer contact data, apply and measure users, times and
 * remarks, and a coordinate pair.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectMeasureList extends BaseGet {

    /**
     * Starts empty, so a fresh response has no null list.
     */
    public ArrayList<ProjectMeasure> measures = new ArrayList<>();

    public static class ProjectMeasure {
        public long id;
        public String stepName;
        public long custId;
        public String custName;
        public String phoneNo;
        public String addr;

        /**
         * 0.待测量，1未超期 -1超期
         */
        public int status;
        public String applyUser;
        public long applyTime;
        public String applyRemark;
        public String measUser;
        public long measTime;
        public String measRemark;
        /**
         * Latitude and longitude are doubles here but floats in ProjectPlantoonDetail.Record.
         */
        public double latitude;
        public double longitude;

    }
}
