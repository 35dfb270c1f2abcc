/*
 * Request with a user id and two boxed ids that may be null.
 */
package com.landavel.bts.business.jasondata;

public class StorageCanBackproductsSend extends JsondataSend {
    public String userId;
    public Long pickId;

    public Long backId;
}
