/*
 * BaseGet subclass holding part records with names, model, prices, quantity, status, photos and
 * supplier, plus nested Photo and Supplier types.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class Parts extends BaseGet {
    /**
     * Null until assigned, not an empty list.
     */
    public ArrayList<Record> records;

    public class Record {

        public Long id;
        public String code;
        public String name;
        public String custName;
        public String blandName;
        public String model;
        /**
         * price and salePrice are float here, while PartDetail.Repairpart holds both as double.
         */
        public float price;
        public float num;
        public int status;
        public ArrayList<Photo> photos;
        public Long createTime;
        public Supplier supplier;
        public float salePrice;
    }

    /**
     * Non-static inner class that PartDetail.Repairpart also uses as Parts.Photo.
     */
    public class Photo {
        public Long id;
        public String url;
        public String smallurl;
        public String ext;
        public String name;
    }

    public class Supplier {
        public Long id;
        public String name;
    }
}
