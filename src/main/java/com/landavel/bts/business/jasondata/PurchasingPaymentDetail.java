/*
 * Holds a parsed purchase payment detail response. It has one payment record with supplier, payer
 * and agent names, total, prepaid and fl amounts, bank details, images, and the list of purchases
 * the payment refers to.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 采购订单 付款 详情
 */

public class PurchasingPaymentDetail extends BaseGet {
    public Paymoney paymoney;


    public static class Paymoney{
        public long id;
        public String  code;
        public String  supplierName;
        public String  userName;
        public String  payName;
        public String  agentUserName;
        public double  totalMoney;
        public double  preMoney;
        public long    payTime;
        public String  typeOfPaymentName;
        public String  remark;
        public String  type;
        public double  flMoney;
        public String bankAccount;
        public String bankUserName;
        public String bankName;
        public String  accountName;
        public ArrayList<ImageIcon>     images;

        public ArrayList<Purchase> list;
        {
            // Starts as an empty list, so a response without this array still gives an empty
            // collection instead of null.
            list = new ArrayList<>();
        }

        public static class Purchase{
            public long purchaseDate;
            public long aymentDate;
            public String  code;
            public float totalMoney;
        }
    }
}
