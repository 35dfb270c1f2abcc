/*
 * Request payload naming one contact by long id, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class ContactDetailSend extends JsondataSend {

    public long id;
    // 用户ID
    public String userId;
}
