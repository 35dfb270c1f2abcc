package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Edit request for an existing payment; money is a float.
 */
public class PayEditSend extends JsondataSend {
	
	/**
	 * "userId" 
	 * "paymentId"
	 * "payTime"
	 * "paymentMethod" string 户口编号，
	 * 例：账户id:1,账户名称:中国银行
	 * "money"
	 * "remark"
	 * [photoIds]
	 */
	
	public String userId;
	public long paymentId;
	public long payTime;
	public String paymentMethod;
	public float money;
	public String remark;
    /**
     * Photo ids are Long here, while several other requests use Integer.
     */
    public ArrayList<Long> photoIds;
}
