/*
 * Request for a page of reimbursement customers, where start and count bound the page and key and
 * type are sent as given.
 */
package com.landavel.bts.business.jasondata;

/**
 * 报销客户列表 请求
 */

public class ReimbursementCustomerListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int type;
}
