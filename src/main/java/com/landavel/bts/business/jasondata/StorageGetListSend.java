/*
 * Subclass of JsondataSend that adds only a user id string.
 */
package com.landavel.bts.business.jasondata;

public class StorageGetListSend extends JsondataSend{
	public String userId;
}
