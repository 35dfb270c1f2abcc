/*
 * Request payload with user id, int id, a year as text and three filter codes.
 */
package com.landavel.bts.business.jasondata;

public class BossboardWholesaleSend extends JsondataSend {
    public String userId;
    public int id;
    public String year;
    public String typeCode;
    public String brandCode;
    public String wholesalerCode;
}
