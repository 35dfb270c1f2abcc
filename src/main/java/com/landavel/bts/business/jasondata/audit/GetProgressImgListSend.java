/*
 * Same fields as GetInspectionImgListSend, kept as its own JsondataSend subclass; start and count
 * page the results while the time range and key filter them.
 */
package com.landavel.bts.business.jasondata.audit;

import com.landavel.bts.business.jasondata.JsondataSend;

public class GetProgressImgListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public long beginTime;//开始时间(2018-01-01 = 1514764800)
    public long endTime;//结束时间(2018-01-01 = 1514764800)
    public String key;//搜索关键词(例如三环)
}
