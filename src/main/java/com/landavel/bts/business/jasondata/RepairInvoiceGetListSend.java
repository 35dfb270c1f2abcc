/*
 * Paged list request for repairId: start and count pick the page.
 */
package com.landavel.bts.business.jasondata;

public class RepairInvoiceGetListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public long repairId;
}
