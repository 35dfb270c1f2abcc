/*
 * Request adding or changing one contact on order repairId; linkman starts as an empty Linkman to
 * fill in.
 */
package com.landavel.bts.business.jasondata;

public class RepairEditLinkmanSend extends JsondataSend {
    /**
     * linkman : {"id":0,"name":"联系人","phoneNo":"电话"}
     * linkId : 0
     */
    public RepairEditSend.Repair.Linkman linkman =new RepairEditSend.Repair.Linkman();
    public long repairId;
    public String userId;
    public long linkId;//不为空是修改源联系人

}
