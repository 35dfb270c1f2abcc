/*
 * Carries a user id and the long id of the record to delete.
 */
package com.landavel.bts.business.jasondata;

public class IntegralDeleteSend extends JsondataSend {

    /**
     * userId
     */
    public String userId;
    /**
     * 流转Id
     */
    public long id;
}
