package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * One page of repair orders in the dispatch list.
 */
public class RepairGetDispatchList extends BaseGet {

    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * nums : 0
     * repairs : [{"code":"D002","id":0,"custName":"1","factoryNo":"SL11111111","repairer":"","addUserName":"添加人名","addTime":
     * 1430101010,"reqTime":1430101010,"dealTime":1430101010,"checkTime":1430011010,"urgency":1,"status":1,"guarantee":1,"addr":"地址",
     * "finishFalg":true}]
     */

    public ArrayList<Repair> repairs = new ArrayList<>();

    /**
     * Dispatch list row with adder, times and state.
     */
    public static class Repair {
        /**
         * code : D002
         * id : 0
         * custName : 1
         * factoryNo : SL11111111
         * repairer :
         * addUserName : 添加人名
         * addTime : 1430101010
         * reqTime : 1430101010
         * dealTime : 1430101010
         * checkTime : 1430011010
         * urgency : 1
         * status : 1
         * guarantee : 1
         * addr : 地址
         * finishFalg : true
         */

        public String code;
        public long id;
        public String custName;
        public String factoryNo;
        public String repairer;
        public String addUserName;
        public long addTime;
        public long reqTime;
        public long dealTime;
        public long checkTime;
        public int urgency;
        public int status;
        public int guarantee;
        public String addr;
        /**
         * Spelled finishFalg to match the JSON key.
         */
        public boolean finishFalg;
    }
}
