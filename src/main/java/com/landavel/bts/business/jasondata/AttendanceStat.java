/*
 * Groups per-category tallies in a Record: four Data entries, each a count plus a list of Day
 * items, and three float totals. Among these fields only dayList starts non-null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AttendanceStat extends BaseGet{

    public Record record;

    public static class Record{
        public Data absent; // 缺勤
        public Data lose; // 忘打卡
        public Data late;	// 迟到
        public Data early;	//早退
        public float workday;	//出勤天数
        public float trip;	//出差天数
        public float addwork;//加班 小时
    }

    public static class Data{
        public int nums;	//次数
        /**
         * Empty by default, so a Data built without day entries can still be iterated safely.
         */
        public ArrayList<Day> dayList = new ArrayList<>();
    }

    public static class Day{
        public long time;//时间,缺勤,迟到,早退时间类型为-1
        public String remark; //备注
        public long signtime;
        public long settime;
    }
}
