/*
 * A list of Customer entries, each with id, name, address, add time, sex, phone, salesman, type
 * and a contactInfo string; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetreslist extends  BaseGet{

    public  static class Customer
    {
        public long custId;
        public  String custName;
        public  String addr;
        public  long addTime;
        public  int sex;
        public String phoneNo;
        public String salesman;
        public int custType;

        public  String contactInfo;

    }

    public  ArrayList<Customer> customers=new ArrayList<>();
}
