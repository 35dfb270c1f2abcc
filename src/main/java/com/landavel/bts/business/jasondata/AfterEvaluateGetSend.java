package com.landavel.bts.business.jasondata;

/**
 * Request fields: the user and the repairId to look up.
 */
public class AfterEvaluateGetSend extends JsondataSend {

    public long repairId;
    public String userId;
}
