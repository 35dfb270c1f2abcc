package com.landavel.bts.business.jasondata;

public class ReportMyprojectdetailSend extends JsondataSend {

    public String userId;
    // 数据类型 1-开户客户 2-待装客户 3-已装客户 4-验收合格 5-验收不合格
    public int type;

    public int count;
    public String key;
    public int start;
}
