/*
 * Holds a user id with the primitive id of the record to delete.
 */
package com.landavel.bts.business.jasondata;

public class RepaymentDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
