/*
 * Request payload carrying only the user id.
 */
package com.landavel.bts.business.jasondata;

public class CompanyInfoGetSend extends JsondataSend {
    public String userId;
}
