/*
 * Response holder for one acceptance record. It carries the customer and two lists, items and
 * datas, each grouping images under a type code and name. Both lists are created empty, so code
 * that reads them before they are filled sees no elements instead of null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AcceptanceDetail extends BaseGet {


    public int id;
    public String code;
    public int prjType;
    public String custSign;
    public long addTime;
    public String opinion;
    public String managerName;
    public String salesmanName;
    public String checkerName;
    public String remark;
    public int status;
    public Customer customer;
    /**
     * Item and Data have the same shape, but each declares its own nested Image class, so an
     * Item.Image cannot be assigned where a Data.Image is expected.
     */
    public ArrayList<Item> items=new ArrayList<>();
    public ArrayList<Data> datas=new ArrayList<>();

    public static class Customer {
        public long custId;
        public String custCode;
        public String custName;
        public String addr;
        public String phoneNo;
    }

    public static class Item {

        public String typeCode;
        public String typeName;
        public ArrayList<Image> images=new ArrayList<>();

        public static class Image {

            public long id;
            public String ext;
            public String name;
            public String url;
            public String smallurl;
        }
    }

    public static class Data {

        public String typeCode;
        public String typeName;
        public ArrayList<Image> images=new ArrayList<>();

        /**
         * Same fields as Item.Image but a separate type, so converting between the two means
         * copying each field.
         */
        public static class Image {

            public long id;
            public String ext;
            public String name;
            public String url;
            public String smallurl;
        }
    }
}
