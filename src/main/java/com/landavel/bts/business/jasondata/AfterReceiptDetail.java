/*
 * Response holder for one payment record. It holds amounts, pay and discount types as code-name
 * pairs, an account, photos and a list of server lines, each with a name, quantity and money.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class AfterReceiptDetail extends BaseGet {


    public Payment payment;

    public static class Payment {

        public String code;
        public String linkman;
        public String addUser;
        public String opinion;
        public int status;
        public long repairId;
        public String repairers;

        public PayType payType;
        public Account account;
        public String salesman;
        /**
         * money and disMoney are boxed Float and can be null, while materialFee and payMoney are
         * primitive floats that default to 0; unboxing a null Float throws.
         */
        public Float money;
        public float materialFee;

        public ArrayList<ImageIcon> photos;
        public long id;
        public DisType disType;
        public String telno;
        public String addr;
        public float payMoney;
        public long payTime;
        public String remark;
        public Float disMoney;
        /**
         * server starts as an empty list, but photos has no initializer and stays null unless it
         * is filled.
         */
        public ArrayList<Server> server=new ArrayList<>();


        public static class PayType {

            public String code;
            public String name;

        }

        public static class Account {

            public long id;
            public String name;

        }



        public static class DisType {

            public String code;
            public String name;

        }

        public static class Server {

            public String name;
            public float num;
            public float money;
        }
    }
}
