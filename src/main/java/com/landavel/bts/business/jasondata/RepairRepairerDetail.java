/*
 * Holds a repairer's name, phone and schedules, each with an address and a planned time. repairer
 * starts null, but its schedules list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 维修师傅信息
 */

public class RepairRepairerDetail extends BaseGet{
    public static class Repairer{
        public static class Schedule{
            public String addr;//地址
            public long planTime;//时间
        }
        public String name;//维修人员名称
        public String telNo;//维修电话
        public ArrayList<Schedule> schedules = new ArrayList<Schedule>();
    }

    public Repairer repairer;
}
