package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * One page of customers; customers stays null when the key is missing.
 */
public class RepairGetCustList extends BaseGet {

    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * customers : [{"addTime":113453644,"custId":0,"addrCount":0,"custName":"公司名字","custType":0,"phoneNo":"电话","addr":"详细地址",
     * "salesman":"业务员"}]
     */

    public ArrayList<Customer> customers;

    /**
     * Customer row; addrCount gives how many stored addresses the customer has.
     */
    public static class Customer {
        /**
         * addTime : 113453644
         * custId : 0
         * addrCount : 0
         * custName : 公司名字
         * custType : 0
         * phoneNo : 电话
         * addr : 详细地址
         * salesman : 业务员
         */

        public long addTime;
        public long custId;
        public int addrCount;
        public String custName;
        public int custType;
        public String phoneNo;
        public String addr;
        public String salesman;
    }
}
