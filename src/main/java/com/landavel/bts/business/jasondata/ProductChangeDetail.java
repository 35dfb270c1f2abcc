/*
 * Response holding one product change record with its confirmation fields, status, money, customer
 * name, images and the changed products.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.Product;

import java.util.ArrayList;

public class ProductChangeDetail extends BaseGet {

    public ProductChange productchange;

    public static class ProductChange {

        public long id;
        public int confirmFlag;
        public String confirmSign;
        public long   confirmTime;
        public int status;
        public String opinion;
        public float money;
        public String remark;
        public String code;
        /**
         * 变更时间
         */
        public long chgTime;
        public String custName;
        public ArrayList<ProductChange.Image> images;
        /**
         * Non-static inner class, so each Image needs an enclosing ProductChange instance and is
         * created as change.new Image().
         */
        public class Image {
            public long id;
            public String url;
            public String smallurl;
        }

        public ArrayList<Product> products;

    }
}
