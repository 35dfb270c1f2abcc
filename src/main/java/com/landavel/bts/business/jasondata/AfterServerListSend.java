/*
 * Plain request holder with user, filter and start/count fields, and no logic.
 */
package com.landavel.bts.business.jasondata;

public class AfterServerListSend extends JsondataSend {
    public String userId;
    public int type;
    public int count;
    public int start;
    public String key;
    public String typeCode;
}
