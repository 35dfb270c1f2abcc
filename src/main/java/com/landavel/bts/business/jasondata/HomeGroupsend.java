/*
 * Carries only a user id for a groups request.
 */
package com.landavel.bts.business.jasondata;

public class HomeGroupsend extends JsondataSend {
    public String userId;
}
