/*
 * Request fields holding the barcode to look up and the requesting user id.
 */
package com.landavel.bts.business.jasondata;

public class ProductByBarcodeSend extends JsondataSend {
	public String barCode;
	public String userId;
}
