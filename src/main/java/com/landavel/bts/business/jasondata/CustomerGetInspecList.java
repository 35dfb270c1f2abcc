/*
 * Holds a page of customers together with totalCount.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetInspecList extends BaseGet{
    public static class  Customer {
        public long custId;  //客户id
        public String custName;  //客户姓名
        public int sex;
        public String addr;
        public String phoneNo;
        public String salesman;
        public long dispacthTime;  // 下发时间
        public int failNum;

        public int prjType;  //项目类型

        public String paymentInfo;

        public String processInfo;

        public int custType;

        public int rowNum;

    }

    public int totalCount;
    /**
     * This initializer means a new instance has an empty list, so size() returns 0 instead of
     * throwing before anything assigns it.
     */
    public  ArrayList<Customer> customers=new ArrayList<>();
}
