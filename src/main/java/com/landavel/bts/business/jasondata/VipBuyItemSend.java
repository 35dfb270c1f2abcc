/*
 * VIP purchase options request; orderType is 0 VIP, 1 fee bill, 2 marketing center.
 */
package com.landavel.bts.business.jasondata;

public class VipBuyItemSend extends JsondataSend {

	public String userId;//用户ID
	public String companyCode;//公司编码
	public int orderType;//购买类型，取值范围：0(VIP),1(费用单),2(营销中心)
}
