/*
 * Request payload selecting one flow by long id and code, with the user id.
 */
package com.landavel.bts.business.jasondata;

public class CommonAuditDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;
}
