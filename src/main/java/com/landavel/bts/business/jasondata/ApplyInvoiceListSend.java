package com.landavel.bts.business.jasondata;

/**
 * Invoice application list request for one customer, with custType as the customer type.
 */
public class ApplyInvoiceListSend extends JsondataSend{
//    0	<params>	参数
//1	<userId></userId>	登录用户编号
//2	<custType></custType>	客户类型
//3	<custId>	客户ID

    public int custType;
    public long custId;
    public String userId;
}
