package com.landavel.bts.business.jasondata;

//日志列表
public class DailyGetListSend extends JsondataSend {
    /**
     * beginTime and endTime are boxed, so null leaves that end of the range open.
     */
    public String userId;
    public Long beginTime;//开始时间
    public Long endTime;//结束时间
    /**
     * start and count page through the results.
     */
    public int count;//数量
    public int start;//开始
    public int type;//日报类别 1日报 2周报 3月报
    public String key;
    /**
     * Keep false when viewing other people's logs; changing it stops the list from showing.
     */
    public boolean isMy;//查看忽略这个值，我的日志设置不能修改，修改后无法查看

}
