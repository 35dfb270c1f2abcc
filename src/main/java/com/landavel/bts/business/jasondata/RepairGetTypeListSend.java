/*
 * Request for the type list; it carries only userId.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetTypeListSend extends JsondataSend {
    /**
     * userId : 1
     */

    public String userId;
}
