/*
 * JsondataSend subclass carrying a user id and a boxed, nullable partId.
 */
package com.landavel.bts.business.jasondata;

public class PartDetailGetSend extends JsondataSend {

    public String userId;

    public Long partId;
}
