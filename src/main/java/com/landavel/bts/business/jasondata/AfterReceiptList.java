/*
 * Holds a list of payment records along with overall paid and total amounts. Each payment nests
 * its own account and pay-type holders. Everything is public fields with no methods, so values are
 * only set and read directly.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AfterReceiptList extends BaseGet{
    /**
     * Starts as an empty list, so a fresh object can be iterated without a null check.
     */
    public ArrayList<Payment> payments = new ArrayList<>();
    /**
     * Boxed Float, so it can be null when unset; auto-unboxing a null here throws
     * NullPointerException.
     */
    public Float payMoney;
    public Float totalMoney;

    public static class Payment {
        public long id;
        public String addr;
        public Float money;
        public String code;
        public long payTime;
        public PayType payType;
        public String remark;
        public int status;
        public String opinion;
        public String repairers;
        public String addUser;
        public String linkman;
        public String salesman;
        public Account account;

        public static class Account {
            public long id;
            public String name;
        }

        public static class PayType {
//            <payType>
//                <code>ck</code>		款项类型
//                <name>测试款项类型</name>	款项类型
//            </payType>
            public String code;
            public String name;
        }
    }
}
