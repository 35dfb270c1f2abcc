/*
 * Request naming a user and the int id of the product to detail.
 */
package com.landavel.bts.business.jasondata;

public class ProductGetDetailSend extends JsondataSend {
	public String userId;
	public int id;
}
