/*
 * Response for a paged list of repair orders: an int count plus one Repair summary per order, each
 * holding code, customer, factory number, times, urgency, status, guarantee and flag fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairGetDealList extends BaseGet {

    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * nums : 0
     * repairs : [{"code":"D002","id":0,"custName":"1","factoryNo":"SL11111111","repairer":"","addTime":1430101010,"reqTime":
     * 1430101010,"dealTime":1430101010,"checkTime":1430011010,"urgency":1,"status":1,"guarantee":1,"remark":"备注","addr":"地址",
     * "isReceivables":0,"redoFlag":true}]
     */

    public int count;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<Repair> repairs = new ArrayList<>();

    /**
     * Order summary; its times are long values, redoFlag and appraise are booleans, and
     * isReceivables is an int.
     */
    public static class Repair {
        /**
         * code : D002
         * id : 0
         * custName : 1
         * factoryNo : SL11111111
         * repairer :
         * addTime : 1430101010
         * reqTime : 1430101010
         * dealTime : 1430101010
         * checkTime : 1430011010
         * urgency : 1
         * status : 1
         * guarantee : 1
         * remark : 备注
         * addr : 地址
         * isReceivables : 0
         * redoFlag : true
         * appraise:false，//是否评价
         */

        public String code;
        public long id;
        public String custName;
        public String factoryNo;
        public String repairer;
        public long addTime;
        public long reqTime;
        public long dealTime;
        public long checkTime;
        public int urgency;
        public int status;
        public int guarantee;
        public String remark;
        public String addr;
        public int isReceivables;
        public boolean redoFlag;
        public long custId;
        public boolean appraise;
        /**
         * dispacthTime keeps that spelling and is a long like the other time fields.
         */
        public long dispacthTime;
    }
}
