/*
 * Request payload for a contact record: customer, type, content, user, next-contact and dispatch
 * times, location text, stage fields, file ids and coordinates.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ContactAddSend extends JsondataSend {

    // 客户id
    public long custId;
    // 联系类型
    public int type;
    // 拜访记录
    public String content;
    // 用户ID
    public String userId;
    // 提醒联系时间
    public long nextStageTime;
    // 计划分配时间
    public Long planDispatchTime;
    // 位置
    public String addrStr;

    public String nextStageRemark;
    public String stageCode;
    // 文件id
    public ArrayList<Integer> filesIds;

    /**
     * Float coordinates hold about seven significant digits, so 31.2304567 is stored close to
     * 31.230457.
     */
    public float latitude;
    public float longitude;
}
