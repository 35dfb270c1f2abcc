/*
 * Request carrying three manager ids and three checker ids for one customer, with a remark.
 */
package com.landavel.bts.business.jasondata;

public class ProjectDispatchSend extends JsondataSend {

    public String userId;
    public long custId;
    public long managerId;  // 城市经理 Id
    public long managerId2;
    public long managerId3;
    public long checkerId;
    public long checkerId2;
    public long checkerId3;
    public String remark;
}
