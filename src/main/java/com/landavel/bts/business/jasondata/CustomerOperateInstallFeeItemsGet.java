/*
 * A list of fee items, each with an int id, name, remark, price, type name and a selected flag
 * that starts false; the constructor sets items to an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerOperateInstallFeeItemsGet extends BaseGet{
    public static class InstallFeeItem
    {
        public boolean selected=false;
        public int id;
        public String name;
        public String remark;
        public double price;


        public String typeName;
    }

    public ArrayList<InstallFeeItem> items;

    public CustomerOperateInstallFeeItemsGet()
    {
        items=new ArrayList<>();
    }
}
