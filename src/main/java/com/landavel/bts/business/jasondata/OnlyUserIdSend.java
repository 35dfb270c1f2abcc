/*
 * Minimal JsondataSend subclass whose only added field is the userId string.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdSend extends JsondataSend{
	public String userId;
}
