/*
 * Response model for one introducer fee settlement. A Model object carries the settlement's header
 * values, the customers whose fees are settled and the posting records with their photos. The
 * nested static classes mirror the JSON shape in the Javadoc, and the cust and post lists start
 * empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class IntroduceCostSettleDetail extends BaseGet {


    /**
     * model : {"cust":[{"custId":0,"custName":"string","fee":0,"hasPayFee":0,"money":0,"addr":"string"},{"custId":0,"custName":"string","fee":0,"hasPayFee":0,"money":0,"addr":"string"}],"post":[{"postingDate":0,"postMoney":0,"postPhotos":[{"id":0,"ext":"string","smallurl":"string","url":"string"},{"id":0,"ext":"string","smallurl":"string","url":"string"}]},{"postingDate":0,"postMoney":0,"postPhotos":[{"id":0,"ext":"string","smallurl":"string","url":"string"},{"id":0,"ext":"string","smallurl":"string","url":"string"}]}],"code":"string","id":0,"remark":"string","opinion":"string","status":0,"totalMoney":0,"calDate":0}
     */

    public Model model;

    public static class Model {
        /**
         * cust : [{"custId":0,"custName":"string","fee":0,"hasPayFee":0,"money":0,"addr":"string"},{"custId":0,"custName":"string","fee":0,"hasPayFee":0,"money":0,"addr":"string"}]
         * post : [{"postingDate":0,"postMoney":0,"postPhotos":[{"id":0,"ext":"string","smallurl":"string","url":"string"},{"id":0,"ext":"string","smallurl":"string","url":"string"}]},{"postingDate":0,"postMoney":0,"postPhotos":[{"id":0,"ext":"string","smallurl":"string","url":"string"},{"id":0,"ext":"string","smallurl":"string","url":"string"}]}]
         * code : string
         * id : 0
         * remark : string
         * opinion : string
         * status : 0
         * totalMoney : 0
         * calDate : 0
         */

        public String code;
        public long id;
        public String remark;
        public String opinion;
        public int status;
        /**
         * totalMoney is a double while Post.postMoney below is a String, so code that sums
         * postings against this total must parse each posting amount first.
         */
        public double totalMoney;
        public long calDate;
        /**
         * Created empty, so a caller iterating cust or post without a null check still works when
         * the object comes from a constructor-running decoder and the key is absent.
         */
        public ArrayList<Customer> cust = new ArrayList<>();
        public ArrayList<Post> post = new ArrayList<>();

        public static class Customer {
            public long custId;
            public String custName;

            //应得佣金
            public double fee = 0;
            //已结算佣金
            public double hasPayFee = 0;
            //本次结算金额
            public double money = 0;

            //客户地址
            public String addr;

            //介绍人
            public String introducerName;
        }

        public static class Post {
            /**
             * postingDate is a String here although the sample shows a number, so formatting it as
             * a date needs parsing.
             */
            public String postingDate;
            public String postMoney;
            public ArrayList<ImageIcon> postPhotos;
        }
    }
}
