/*
 * Carries a customer id, a user id and a copy flag that starts false.
 */
package com.landavel.bts.business.jasondata;

public class CustomerDetailSend extends JsondataSend {
    public long custId;
    public String userId;

    //复制的时候加一个复制的标志
    public boolean isCopy=false;

}
