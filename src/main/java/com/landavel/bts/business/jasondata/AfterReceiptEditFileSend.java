package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request that updates photo ids for a payment; paymentId is boxed and can be null.
 */
public class AfterReceiptEditFileSend extends JsondataSend {

    public String userId;
    public ArrayList<Integer> photoIds;
    public Long paymentId;
}
