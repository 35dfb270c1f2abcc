/*
 * Request holder carrying only the user id, with no logic.
 */
package com.landavel.bts.business.jasondata;

public class BasedataGetrightsSend extends JsondataSend {
    public String userId;
}
