/*
 * Holds the data for editing a parts-return record. repairpart is created up front with an empty
 * products list, so Product lines can be added directly. photos stays null until it is assigned.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairPartsBackEditSend extends JsondataSend {

    public static class RepairPart{
        public static class Product{
            public String code;
            public float num;
            public double price;
            public String remark;
            public String barcodes;
            /**
             * Holds a line total beside num and price; nothing in this class derives one from the
             * others.
             */
            public double totalmoney;
        }
        public long id;
        public long storeId;
        public long backInTime;
        public String remark;
        public ArrayList<Product> products= new ArrayList<Product>();
        public ArrayList<Integer> photos;
        public long pickingOutId;
    }

    public RepairPart repairpart = new RepairPart();
    public String userId;
}
