/*
 * Request body selecting one settlement by id and code for the given userId.
 */
package com.landavel.bts.business.jasondata;

public class IntroduceCostSettleDetailSend extends JsondataSend {


    public String userId;
    public long id;

    public String code;

}
