/*
 * Identifies a settlement by code and id for a detail request.
 */
package com.landavel.bts.business.jasondata;

public class InstallCostSettleDetailSend extends JsondataSend {

    public String userId;
    /* 安装费用算单编号*/
    public String code;
    /* 安装费用算单id*/
    public long id;
}
