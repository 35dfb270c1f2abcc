/*
 * Carries only a user id for a home functions request.
 */
package com.landavel.bts.business.jasondata;

public class HomeFunctionsend extends JsondataSend {
    public String userId;
}
