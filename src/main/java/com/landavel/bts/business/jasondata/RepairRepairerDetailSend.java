/*
 * Holds a user id with the primitive id of the repairer to look up.
 */
package com.landavel.bts.business.jasondata;

public class RepairRepairerDetailSend extends JsondataSend {
    public String userId;
    public long repairerId;
}
