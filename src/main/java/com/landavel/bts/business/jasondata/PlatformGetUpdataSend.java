/*
 * Request carrying only a companyCode string.
 */
package com.landavel.bts.business.jasondata;

public class PlatformGetUpdataSend extends JsondataSend {
    public String companyCode;
}
