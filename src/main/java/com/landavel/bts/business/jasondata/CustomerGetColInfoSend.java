/*
 * kind is a boxed Integer, so it can be left null, alongside two strings.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetColInfoSend extends JsondataSend {
    public Integer kind;

    public String typeCode;

    public String userId;

}
