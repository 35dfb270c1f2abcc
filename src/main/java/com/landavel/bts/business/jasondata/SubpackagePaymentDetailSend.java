/*
 * JsondataSend subclass naming a payment by user id, payment id and code.
 */
package com.landavel.bts.business.jasondata;

public class SubpackagePaymentDetailSend extends JsondataSend{

	public String userId;
	public long paymentId;
	public String code;
}
