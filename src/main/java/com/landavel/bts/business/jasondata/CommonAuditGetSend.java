/*
 * Request payload with user id, search key, customer id, paging start and count, and a type code.
 */
package com.landavel.bts.business.jasondata;

public class CommonAuditGetSend extends JsondataSend {

    public String userId;
    public String key;
    public long custId;
    public int start;
    public int count;
    public String typeCode;
}
