package com.landavel.bts.business.jasondata;

/**
 * Request for notifiable users by customer and type 0, 1 or 2.
 */
public class InspectionNotifyUserSend extends JsondataSend {
    public String userId;
    public long custId;
    public int prjType;//* 检查项类型 0 安装 1 维修 2 回访
}
