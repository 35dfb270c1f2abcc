/*
 * Maps a list of order demands. Each Record gives status, custId, totals, needTime, orderCode and
 * orderId, and owedTotalMoney is a single figure for the whole response.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 *
 {"records":[{"disCount":0.0,"stockOutNum":0.0,"custId":0,"status":3,
 "needTime":1475686111000,"totalNum":300.0,"orderCode":"123",
 "examTime":1475675540000,"totalMoney":2424.0,"fId":0,"orderId":1,"infoId":0},
 {"disCount":0.0,"stockOutNum":0.0,"custId":0,"status":1,"needTime":1475731200000,
 "totalNum":212.0,"orderCode":"111","examTime":1475673738000,"totalMoney":311,
 "fId":0,"orderId":4,"infoId":0}],"status":0,"owedTotalMoney":16723.93,"message":"查询成功"}
 */

public class GetOrderDemandList extends BaseGet{

    public double owedTotalMoney; // 35000,
    /**
     * Sample keys that have no field here, such as disCount, stockOutNum and examTime, are not
     * kept on a Record.
     */
    public ArrayList<Record> records;

    public static class Record{

        public int status; //状态"文字显示：待指定订单、待出库订单、部分出库、出库完成、订单取消、中间态"
        /** 客户id*/
        public long custId;//": 226,
        /**
         * totalMoney and totalNum are doubles, so whole values such as 311 and decimals such as
         * 2424.0 fit the same field.
         */
        public double totalMoney;//": 200,
        public double totalNum;//": 100,
        public long needTime ; //1475686111000,
        public String orderCode;// "123"
        public long orderId;// 4
    }

}
