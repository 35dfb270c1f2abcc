package com.landavel.bts.business.jasondata;

/**
 * Top-level department list for the acting user.
 */
public class DeptGetlistSend extends JsondataSend {
    public String userId;
}
