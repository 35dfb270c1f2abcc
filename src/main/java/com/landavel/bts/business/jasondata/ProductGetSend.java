/*
 * Request filters for a product query: type, key, brand, room and capacity figures, quote type,
 * stock, start and count.
 */
package com.landavel.bts.business.jasondata;

public class ProductGetSend extends JsondataSend {

	public String productType;
	public String key;
	public String brandCode;
	public float roomArea;
	public float totalKw;
	public float totalCoolKw;
	public long roomId;
	// 0-正价，1-底价
	public long quoteType;
	public int start;
	public int count;
	public int stockId;
	public String userId;
	// 过滤是否参与库存 1参与库存跟踪 -1不参与库存跟踪的 0全部
	public int isInStock;
}
