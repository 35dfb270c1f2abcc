/*
 * Request payload naming one record by long id, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class CommonAuditDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
