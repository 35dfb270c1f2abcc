/*
 * Describes one settlement record: a Model with header values such as code, date, total and
 * status, plus lists of Customer rows and Post rows. Everything is public fields with no methods.
 * The two lists start empty, while model itself and each Post's photo list start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class AftersaleKickbackSettleDetail extends BaseGet{

    public Model model;

    public static class Model{
        public long id;
        public String code;
        public long calDate;
        public double totalMoney;
        public String remark;
        public int status;
        public String opinion;

//        <cust>
//        <custId></custId>
//        <custName></custName>
//        <code></code>
//        <addr></addr>
//        <linkPhone></linkPhone>
//        <dealTime></dealTime>
//        <fee></fee>			费用合计
//        <hasPayFee></hasPayFee>		已付费用
//        <money></money>			本次付款
//        <guarantee></guarantee>	是否保价
//        </cust>
        public ArrayList<Customer> cust = new ArrayList<>();
        public ArrayList<Post> post = new ArrayList<>();
        public static class Customer{
            public long custId;
            public String custName;
            public String code;
            public String addr;
            public String linkPhone;
            public long dealTime;
            /**
             * The three amounts start at 0 explicitly, which is the same as Java's default for
             * double.
             */
            public double fee=0;
            public double hasPayFee=0;
            public double money=0;
            public int guarantee;

            public String userName;
        }

        public static class Post{
//        <post>
//                <postingDate></postingDate>		预计转款时间
//                <postMoney></postMoney>		转款金额
//            </post>

            public String postingDate;
            /**
             * Kept as a String, unlike the double amounts elsewhere, so adding it up needs parsing
             * first.
             */
            public String postMoney;
            public ArrayList<ImageIcon> postPhotos;
        }
    }

}
