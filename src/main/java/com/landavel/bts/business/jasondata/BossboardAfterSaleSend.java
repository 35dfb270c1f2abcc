/*
 * Request payload with the year as a String, an int id and the user id.
 */
package com.landavel.bts.business.jasondata;

public class BossboardAfterSaleSend extends JsondataSend {
    public String year;
    public int id;
    public String userId;
}
