/*
 * JsondataSend subclass carrying a user id plus long pickingOutId and backInStockId.
 */
package com.landavel.bts.business.jasondata;

public class PickProductSend extends JsondataSend {
	public String userId;

	public long pickingOutId;
	public long backInStockId;
}
