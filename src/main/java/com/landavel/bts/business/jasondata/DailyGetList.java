package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Log list; dailys starts empty, so a reply without items gives an empty list.
 */
public class DailyGetList extends BaseGet {//日志列表
    public static class Daily {
        public static class Image {
            public long id;//文件ID
            public String name;//文件名称
            public String ext;//文件类型
            public String url;//文件路径
            public String smallurl;//缩略图
        }
        public static class User {//填报人
            public long id;//用户ID
            public String name;//姓名
            public String url;//头像
        }
        public ArrayList<Image> images = new ArrayList<>();
        public User user = new User();
        public String remark;
        public String reportTimeStr;//填报日期
        /**
         * addTime sets the sort order; reportTimeStr is display text only.
         */
        public long addTime;//排序时间
        public long id;//日报id
        public int type;//日报类别 1日报 2周报 3月报
        public int commentNum;//评论数
        public int week;//周
        public String finishWork;//今日工作总结
        public String nextWork;//下个工作计划
        /**
         * isMy is true when the entry belongs to the current user.
         */
        public boolean isMy;
    }
    public ArrayList<Daily> dailys = new ArrayList<>();
}
