/*
 * Holds one factory rebate record in model, whose cust list splits the total money across
 * customers, each with its own amount and address. Attachments reuse ImageIcon. Model and the
 * lists inside it start as null and are filled only when assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class FactoryRebateDetail extends BaseGet {

    /**
     * Null until assigned, so readers must check it before use.
     */
    public FactoryRebateModel model;


    public static class FactoryRebateModel {

        /**
         * Numeric id, kept apart from the string code below.
         */
        public long id;

        /**
         * 编码
         * */
        public String code;

        /**
         * 返利时间
         * */
        public long rebateTime;

        /**
         * 账户名称
         * */
        public String accountName;

        /**
         * 总金额
         * */
        public double money;
        /**
         * 供应商名称
         * */
        public String supplierName;
        /**
         * 分配客户列表
         * */
        public ArrayList<Cust> cust;

        /**
         * 备注
         * */
        public String remark;

        /**
         * 经办人姓名
         * */
        public String addName;

        /**
         * 返利方式(1:现金，2:拟返现金，3:提货，4:销售返利，5:货补，6:其他)
         * */
        public int type;

        /**
         * 附件
         * */
        public ArrayList<ImageIcon> photos;

        /**
         * 状态
         * */
        public int status;

        /**
         * 意见
         * */
        public  String opinion;
    }

    /**
     * Static nested, so it can be created without an enclosing FactoryRebateDetail; custId is an
     * int here, while most ids in this package are long.
     */
    public static class Cust {
        /**
         * 客户Id
         * */
        public int custId;
        /**
         * 客户名称
         * */
        public String custName;

        /**
         * 客户金额
         * */
        public  double money;

        /**
         * 客户地址
         * */
        public  String addr;
    }

}
