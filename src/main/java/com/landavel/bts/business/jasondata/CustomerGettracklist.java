/*
 * A list of track entries, each tying a custId to a trackId with content, track type, user name,
 * add time, address and a read flag; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGettracklist  extends BaseGet{
    public static class Customer
    {
        public long custId;
        public long trackId;
        public String custName;  //客户姓名
        public boolean  isRead;
        public String content;
        public String trackType;  //跟进分类
        public long  addTime;
        public String userName;  //跟进人
        public String addr;
    }

    public ArrayList<Customer>  customers=new ArrayList<>();
}
