/*
 * Request body for sending a repair back, with a type code and a remark.
 */
package com.landavel.bts.business.jasondata;

public class RepairBackSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String typeCode;
    public String remark;
}
