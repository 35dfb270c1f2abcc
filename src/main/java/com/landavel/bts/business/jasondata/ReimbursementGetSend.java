/*
 * Request body for a reimbursement list, with customer, repair and type filters, a search key and
 * paging by start and count.
 */
package com.landavel.bts.business.jasondata;

/**
 * 获取报销列表发送
 *
 */
public class ReimbursementGetSend extends JsondataSend {
	public String userId;// 用户编号
	public long custId;// 客户id
	public int custType;
	/**
	 * start and count both default to 0 when they are not set.
	 */
	public int start;
	public int count;
	public long repairId;// 报修id
	public String typeCode;// 类型编码
	public String key;
}
