/*
 * Carries a customer id, project type and paging values for an inspection list request.
 */
package com.landavel.bts.business.jasondata;

public class InspectionGetlistSend extends JsondataSend {
    public String userId;
    public long custId;//预检所服务的客户id
    public int prjType;//预检类型 安装0/维修1/回访2
    public int start;
    public int count;
}
