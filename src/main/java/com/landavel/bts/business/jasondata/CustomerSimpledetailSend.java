/*
 * Customer id, user id and an int prjType that starts at 0.
 */
package com.landavel.bts.business.jasondata;

public class CustomerSimpledetailSend extends JsondataSend {
    public long custId;
    public String userId;
    public int prjType;
}
