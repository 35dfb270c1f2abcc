package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response to a payment edit that returns the payment's code and id.
 */
public class AfterReceiptEdit extends BaseGet {

    public String paymentCode;
    public long paymentId;
}
