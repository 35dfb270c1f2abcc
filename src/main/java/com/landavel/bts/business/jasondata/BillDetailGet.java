/*
 * Holds one Bill with tax and title details, amount, status, times, a product list and an image
 * list. The bill and both of its lists start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BillDetailGet extends BaseGet {
    public Bill bill;
    public static class Bill {

        public ArrayList<InvoiceProduct> products;

        public String taxNo;
        public String taxBank;
        public String taxAccount;
        public String taxPhoneNo;
        public String taxAddr;
        public int billType;
        public String billTitle;
        public String code;
        /**
         * A double here, while BillListGet.Bill keeps money as float, so copying a value from here
         * into that field can lose precision.
         */
        public double money;
        public String remark;
        public int status;
        public long billTime;
        public String rejectRemark;
        //        <status>1</status>  1审核中 2通过3拒绝 4已提交
        public long id;

        public ArrayList<Image> images;

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }

    }


}
