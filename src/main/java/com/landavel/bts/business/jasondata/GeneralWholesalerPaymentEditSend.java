/*
 * Request payload for editing a payment. The boxed Long and Integer fields can be left null, while
 * the primitive fields always carry a value, 0 when unset. photoIds and lettes start as empty
 * lists, so callers can add to them directly.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 编辑付款单
 * 
 * 
 */
public class GeneralWholesalerPaymentEditSend extends JsondataSend {
	/**
	 * employee模块：用户id
	 */
	public String userId;

	/**
	 * 付款单Id
	 */
	public Long paymentId;

	/**
	 * 流程Id
	 * */
	public Long flowId;

	/**
	 * 业务员Id
	 */
	public Long salesmanId;

	/**
	 * 客户Id
	 */
	public long custId;

	/**
	 * 付款时间
	 */
	public long payTime;

	/**
	 * 账户Id
	 */
	public Integer accountId;

	/**
	 * 付款方式
	 */
	public String paymentMethod;

	/**
	 * 金额
	 */
	public double money;

    /**
     * 预付款
     * */

    public  double preMoney;
    /**
     * 返利款
     * */

    public  double flMoney;
	/**
	 * 备注
	 */
	public String remark;

	/**
	 * 凭证附件
	 */
	public ArrayList<Long> photoIds = new ArrayList<>();


    /**
     * 收货单
     * */
    public ArrayList<Lette> lettes = new ArrayList<>();

    /**
     * One linked receipt line with its amount, a discount amount, a discount type code and an int
     * type.
     */
    public static class Lette {
        /**
         * Id
         * */
        public long id;
        /**
         * 金额
         * */
        public double money;


        public double disMoney;
        /**
         * 折扣类型代码
         * */
        public String disTypeCode;

        public int type;
    }
}
