/*
 * Request body for deleting one repair record.
 */
package com.landavel.bts.business.jasondata;

public class RepairDeleteSend extends JsondataSend {
    //userId 操作人; repairId要删的记录
    public String userId;
    public long repairId;
}
