/*
 * A total amount plus item lines, each with a type name, item name, num and price; the constructor
 * sets items to an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerOperateInstallFeeDetail extends BaseGet {

    public  static class Item
    {
        public long id;
        public String itemTypeName;
        public String itemName;
        /**
         * num is a float and price a double, so num times price is computed in double.
         */
        public float num;
        public double price;
    }

    public double totalMoney;
    public ArrayList<Item> items;

    public CustomerOperateInstallFeeDetail()
    {
        items=new ArrayList<>();
    }



}
