/*
 * Carries both an id and a code for one lookup, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class RepaymentDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;
}
