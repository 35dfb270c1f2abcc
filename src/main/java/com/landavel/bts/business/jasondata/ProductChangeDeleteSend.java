/*
 * Request naming a user and the id of the product change to delete.
 */
package com.landavel.bts.business.jasondata;

public class ProductChangeDeleteSend extends JsondataSend {
    public String userId;
    public long chgId;
}
