/*
 * Maps a list of stock-out orders; each OrderList gives an outId, outTime, productNum, status and
 * code.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"status":0,"orderList":[{"code":"333","outId":6,"productNum":27.0,"status":1,"outTime":1476775443000},
 * {"code":"33","outId":5,"productNum":34.50,"status":1,"outTime":1476775436000},
 * {"code":"33","outId":4,"productNum":34.50,"status":1,"outTime":1476775099000},
 * {"code":"333333","outId":3,"productNum":2998.5,"status":1,"outTime":1476775040000},
 * {"code":"33","outId":1,"productNum":0.0,"status":0,"outTime":1476774689000}],"message":"查询成功"}
 */

public class StockOutList extends BaseGet{

    /**
     * Null when the response carries no orderList.
     */
    public ArrayList<OrderList> orderList;

    public static class  OrderList{
        public long outId;//": 13,
        public long outTime;//": 1474966841000,
        /**
         * productNum is a float, so sample amounts such as 34.50 and 2998.5 are held exactly,
         * while longer decimals are rounded.
         */
        public float productNum;//": 3,
        /** 状态01待发货 02 待收货 03完成 4未完成*/
        public int status;//": 0,
        public String code;
    }

}
