package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response with calendar records; records defaults to empty.
 */
public class HomeScheduleCalendarList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    /**
     * One schedule entry. Its start and end are seconds, while the request bounds are
     * milliseconds.
     */
    public static class Record {
        public String title;//* 标题
        public String custName;//客户名字
        public long custId;//客户id
        public int type;//* 0 安装 1 维修 2 回访 3销售
        public String subType;//当type为回访和安装时，该字段存在 回访类型
        public String addr;//客户地址
        /**
         * Seconds; multiply by 1000 before comparing with the request bounds, e.g. 1700000000 s is
         * 1700000000000 ms.
         */
        public long start;//* 开始时间（秒）
        public long end;//* 结束时间（秒）
        public int id;//* id
        public int status;//* 日程状态 0 未开始 1已完成
    }
}
