/*
 * Request fields for an acceptance detail query: user, record id, project type, code, company
 * customer id and plan id.
 */
package com.landavel.bts.business.jasondata;

public class AcceptanceDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public int prjType;
    public String code;
    //公司客户id
    public long custId;
    //计划id
    public long plandetailId;
}
