/*
 * Request with start, count, key and an integer type.
 */
package com.landavel.bts.business.jasondata;

public class PlatformGetCompanyDocsSend extends JsondataSend {
    public int start;
    public int count;
    public String key;
    public int type;
}
