/*
 * Request with companyCode, start, count and key fields.
 */
package com.landavel.bts.business.jasondata;

public class PlatFormGetInformationsSend extends JsondataSend {
    public String companyCode;
    public int start;
    public int count;
    public String key;
}
