package com.landavel.bts.business.jasondata;

/**
 * Delete request that names the payment by paymentId, along with the user id.
 */
public class AfterReceiptDeleteSend extends JsondataSend {

    public String userId;
    //收款id
    public long paymentId;
}
