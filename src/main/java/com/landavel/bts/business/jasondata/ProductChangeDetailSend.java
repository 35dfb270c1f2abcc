/*
 * Request naming a user plus the change to fetch, by id and by code.
 */
package com.landavel.bts.business.jasondata;

public class ProductChangeDetailSend extends JsondataSend {
    public String userId;
    public long chgId;
    public String code;
}
