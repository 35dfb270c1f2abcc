/*
 * A list of Customer entries with id, name, code, address, add time, sex, phone, a day string and
 * addUserName; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerShareGetreslist extends  BaseGet{

    public static class Customer
    {

        public  long custId;  //客户id
        public  String custName;  //客户姓名
        public  String custCode;
        public  String addr;
        public  long addTime;
        public  int sex;
        public String phoneNo;
        public String day;

        public String  addUserName;




    }

    public  ArrayList<Customer> customers=new ArrayList<Customer>();
}
