/*
 * Pairs the user ID with the long ID of the record to delete.
 */
package com.landavel.bts.business.jasondata;

//删除，需要提供帐号
public class DeleteByIdSend extends JsondataSend {

    public String userId;
    public long id;
}
