/*
 * Customer id and user id, with no defaults.
 */
package com.landavel.bts.business.jasondata;

public class CustomerQrcodeSend  extends  JsondataSend {
    public long custId;
    public String userId;
}
