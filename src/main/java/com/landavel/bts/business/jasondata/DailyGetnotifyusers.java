package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Notify user list for one report type.
 */
public class DailyGetnotifyusers extends BaseGet {
    public static class User {
        /**
         * The id is boxed, so a missing ID comes back as null rather than 0.
         */
        public Long id;//用户ID
        public String name;//用户姓名
        public String url;//用户头像
    }

    public ArrayList<User> users = new ArrayList<>();//用户列表
    public int type;//日报类型 1.日报 2.周报 3.月报
}
