/*
 * BaseGet subclass wrapping one Repairpart with code, names, model, prices, quantity, status,
 * photos, supplier and creation time.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PartDetail extends BaseGet {

    public Repairpart repairpart;

    /**
     * Non-static inner class, so creating one by hand needs an enclosing PartDetail instance.
     */
    public class Repairpart {

        public Long id;
        public String code;
        public String name;
        public String custName;
        public String model;
        public String remark;
        public double price;
        public float num;
        public int status;
        /**
         * Reuses the Photo type nested in Parts rather than declaring its own.
         */
        public ArrayList<Parts.Photo> photos;
        public Long createTime;
        public Supplier supplier;
        public String blandName;
        public double salePrice;
    }

    public class Supplier {

        public Long id;
        public String name;
    }
}
