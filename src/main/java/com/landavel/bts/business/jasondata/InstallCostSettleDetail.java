/*
 * Holds one install cost settlement: its header fields and totals, the customers it covers with
 * their fee parts, and posting records with photos. Nothing here computes the totals; they are
 * kept as received.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class InstallCostSettleDetail extends BaseGet {
    public Model model;
    
    public static class Model{
        public long id;//算单id
        public String code;//算单编号
        public long calDate;//算单日期
        public String userName;
        public int status;
        /**
         * Money values are doubles, while Post.postMoney is a String and must be parsed before any
         * arithmetic.
         */
        public double totalMoney;//总计
        public double otherMoney;//加来回及其他
        public double money;//小计
        public String remark;//备注
        public String opinion;
    
        /**
         * cust and post start as empty lists, but Post.postPhotos does not, so it can be null.
         */
        public ArrayList<Customer> cust = new ArrayList<>();
    
        public static class Customer{
            public long custId;
            /**
             * Fee fields start at 0.00, so a missing value reads as zero.
             */
            public double expenses = 0.00;//本次费用
            public String addr;
            public double installFeeMoney = 0.00;//本次继续安费用
            public double payFee = 0.00;//加收维修费用
            public String stepName;
            public double money = 0.00;
            public double incremental = 0.00;//个性化增项
            public String custName;
            public long realEndDate;//完成时间
            public double installReward = 0.00;//安起激励
        }
    
        public ArrayList<Post> post = new ArrayList<>();
        public static class Post{
            /**
             * postingDate is a String, unlike calDate and realEndDate, which are longs.
             */
            public String postingDate;//过账日期
            public ArrayList<ImageIcon> postPhotos;
            
            public String postMoney;//固定过账单特有
        }
    }
}
