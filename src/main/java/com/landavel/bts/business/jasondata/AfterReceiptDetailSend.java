package com.landavel.bts.business.jasondata;

/**
 * Request fields for a payment detail: user, paymentId and code.
 */
public class AfterReceiptDetailSend extends JsondataSend {

    public String userId;
    //收款id
    public long paymentId;
    public String code;
}
