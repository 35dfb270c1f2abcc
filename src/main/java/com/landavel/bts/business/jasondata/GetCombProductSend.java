package com.landavel.bts.business.jasondata;

/**
 * 请求组合产品列表
 * 
 *
 */
public class GetCombProductSend extends JsondataSend
{
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 返回商品除了此组合商品的id
	 */
	public String specialId;

	/**
	 * 仓库ID
	 */
	public int storeId;
}
