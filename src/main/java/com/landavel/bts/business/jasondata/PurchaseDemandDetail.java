/*
 * Holds a parsed purchase demand detail response: the base response fields plus one demand. The
 * demand has a code, time, remark, attached images and a nested customer record, and the detail
 * screen reads these field by field.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 采购申请 响应
 */

public class PurchaseDemandDetail extends BaseGet {
    public PurchaseDemand       demand;

    public static class PurchaseDemand{
        public long                     id;
        public String                   code;
        public long                     time;
        public Customer                 customer;
        public String                   remark;
        public ArrayList<ImageIcon>     images;

        public static class Customer{
            public long id;
            public String name;
            public int type;
            public String addr;
            /**
             * Starts at 0.0, so the amount stays defined when the JSON leaves it out.
             */
            public double money = 0.0;
            public String salesman;
            public String phoneNo;
        }
    }

}
