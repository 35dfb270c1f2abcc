/*
 * Response holding one settlement model with its id, code, user, money, calculation date, status,
 * opinion and remark, plus lists of customers and postings.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

//终止提成结算单详情
public class SaleKickbackSettleDetail extends BaseGet{

    public Model model;

    public static class Model{

        public long id;

        public String code;

        public String userName;

        public double money;

        public long calDate;

        public int status;

        public String opinion;

        public String remark;

        public ArrayList<Customer> cust = new ArrayList<>();

        public ArrayList<Post> post = new ArrayList<>();

        public static class Customer{

            public long custId;

            public String custName;

            public String addr;

            /**
             * The three customer amounts start at 0 and are not tied to each other by any code
             * here.
             */
            public double salesFee = 0d;

            public double hasPayFee = 0d;

            public double money = 0d;
        }

        public static class Post{
            /**
             * Posting date and money are Strings; postPhotos has no initial list, so it may be
             * null.
             */
            public String postingDate;

            public String postMoney;

            public ArrayList<ImageIcon> postPhotos;
        }
    }
}
