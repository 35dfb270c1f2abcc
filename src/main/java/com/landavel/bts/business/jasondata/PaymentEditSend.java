/*
 * JsondataSend subclass carrying boxed paymentId, flowId and accountId, custId, payType,
 * paymentMethod, payTime, money, remark, discount fields and two id lists.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PaymentEditSend extends JsondataSend {
	
	/**
	 * userId,paymentId,flowId,accountId,custId,payTime,payType,paymentMethod,money,remark,[photoIds],[planDetailIds],disMoney（优惠金额），disType(优惠类别，handsel 促销赠送 |correct 冲正 | small 零头 | other 其他 |policy 政策优惠 ）
	 * 参考服务器接口
	 */


	public String userId;

    /**
     * Boxed, so it can stay null when flowId is the one supplied.
     */
    public Long paymentId;
    /**
     * id和flowId二选一
     */
    public Long flowId;
    public Integer accountId;

	public long custId;

    /**
     * 下拉菜单
     */
    public String payType;

	public long payTime;

	/**
	 * 微信，现金等,需要传入code
	 */
	public String paymentMethod;

	public double money;
	
	public String remark;

    public double disMoney;

    public String disType;

    /**
     * Starts as an empty list, while planDetailIds below stays null until assigned.
     */
    public ArrayList<Long> photoIds = new ArrayList<Long>();

	public ArrayList<Integer> planDetailIds;

}
