/*
 * Response data for a department's customer list: a total count stored beside the list of customer
 * rows, not derived from the list size.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 经理下属客户列表
 *
 */

public class ReportDeptcustomer extends BaseGet {
    public int totalCount;
    public ArrayList<Customer> customers = new ArrayList<>();

    /**
     * One customer row: the id and both times are long values, the text fields hold contact
     * details, and custType and sex are plain int codes.
     */
    public static class Customer {

        //客户id
        public long custId;

        //地址
        public String addr;

        //客户名称
        public String custName;

        //业务员
        public String salesman;

        //手机
        public String phoneNo;

        //客户类型
        public int custType;

        //添加时间
        public long addTime;

        //完结时间
        public long finishTime;

        //性别
        public int sex;
    }

}
