/*
 * Request body carrying the userId and one record id, serialized through getJsonString.
 */
package com.landavel.bts.business.jasondata;

public class IsInvoiceapplySend extends JsondataSend {

    /**
     * userId : string
     * id : 0
     */

    public String userId;
    public long id;
}
