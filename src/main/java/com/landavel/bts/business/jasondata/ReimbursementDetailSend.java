/*
 * Request body for a reimbursement's detail, naming the user and the record by its long id and its
 * code.
 */
package com.landavel.bts.business.jasondata;

/**
 * 获取报销记录详情发送
 *
 */
public class ReimbursementDetailSend extends JsondataSend {
	public String userId;
	public long id;
	public String code;
}
