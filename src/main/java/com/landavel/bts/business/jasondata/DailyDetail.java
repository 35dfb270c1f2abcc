/*
 * Models a single daily, weekly or monthly report as one nested Daily object. It holds
 * attachments, commenting users, comments with their own images, the person who filed it, and the
 * work text. Daily and its three lists are created with each instance, but addUser stays null
 * until it is set, so check it before reading.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DailyDetail extends BaseGet {
    public static class Daily {

        public static class User {
            public long id;//用户ID
            public String name;//用户姓名
            public String url;//用户头像
        }

        public static class Image {//日报附件
            public long id;//文件ID
            public String url;
            /**
             * smallurl sits beside url and points to a smaller version of the same file.
             */
            public String smallurl;
        }

        public static class Comment {//日报评论
            /**
             * Each Comment creates its own User, so it is non-null unless replaced.
             */
            public User user = new User();
            public long time;//评论时间
            public String content;//评论内容
            public ArrayList<Image> images = new ArrayList<>();
        }

        public static class AddUser {//填报人
            public long id;//用户ID
            public String name;//用户姓名
            public String url;//用户头像
        }
        public ArrayList<Image> images = new ArrayList<>();//日报图片列表
        public ArrayList<User> users = new ArrayList<>();//评论人员列表
        public ArrayList<Comment> comment = new ArrayList<>();
        public AddUser addUser;//填写人
        public String remark;
        public long reportTime;//创建时间
        /**
         * type picks the report kind (1, 2 or 3); week only matters for weekly reports (type 2).
         */
        public int type;//1日报 2周报 3月报
        public int week;//周  周报显示
        public String finishWork;//今日工作总结
        public String nextWork;//下个工作计划
    }

    public Daily daily = new Daily();
}
