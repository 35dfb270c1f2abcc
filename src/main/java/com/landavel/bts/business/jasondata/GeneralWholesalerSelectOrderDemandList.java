/*
 * Holds a list of shipment requests, each with id, address, receiver, date, remark and code; the
 * list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class GeneralWholesalerSelectOrderDemandList extends BaseGet {
    public ArrayList<Req> reqs = new ArrayList<>();

    public static class Req {
         /**
         * Id
         * */
         public  long id;
        /**
         * 发货地址
         * */
         public  String addr;

        /**
         * 收货人
         * */
        public  String linkman;
        /**
         *
         * 发货日期
         * */
         public  long date;
        /**
         * 备注
         * */
         public String remark;
        /**
         * 发货单号
         * */
         public String code;

        /**
         * Explicit no-argument constructor; declaring it keeps no-argument creation available if
         * other constructors are added.
         */
        public  Req(){

        }
     }
}
