/*
 * Holds a list of customers for a complaint report. Each customer has contact details, type, sex,
 * creation and finish times and a salesman. customers starts as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReportAllComplaindetail extends BaseGet
{

    /**
     * The diamond initializer makes the list non-null from construction.
     */
    public  ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer
    {
        
        /** 客户Id */
        public long custId;
        
        /** 客户名 */
        public String custName;
        
        /** 客户类型 */
        public int custType;
        
        /** 性别 */
        public int sex;
        
        /** 电话 */
        public String phoneNo;
        
        /** 地址 */
        public String addr;
        
        /** 创建时间 */
        public long addTime;
        
        /** 完成时间 */
        public long finishTime;
        
        /** 业务 */
        public String salesman;
        
    }
    
}
