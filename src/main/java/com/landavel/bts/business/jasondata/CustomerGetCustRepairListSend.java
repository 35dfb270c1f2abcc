/*
 * Paging by start and count, a window from beginTime to endTime and a type; the numbers default to
 * zero.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetCustRepairListSend extends JsondataSend {

    public long custId;
    public int start;
    public int count;
    public long beginTime;
    public long endTime;

    public int type;
    public String userId;
}
