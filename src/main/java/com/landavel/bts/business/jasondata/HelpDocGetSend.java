/*
 * Carries a user id and an integer type for a help document request.
 */
package com.landavel.bts.business.jasondata;

public class HelpDocGetSend extends JsondataSend {
    public String userId;
    public int type;
}
