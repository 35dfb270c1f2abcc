/*
 * Request body for an appraisal, with the repair, an int degree and a signdata string.
 */
package com.landavel.bts.business.jasondata;

public class RepairAppRaiseSend extends JsondataSend {
    public String userId;
    public long repairId;
    public int degree;
    public String signdata;
}
