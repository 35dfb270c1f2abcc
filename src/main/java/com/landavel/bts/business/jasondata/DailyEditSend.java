/*
 * Describes a log to add or edit as one nested Daily, plus the requesting user ID. Daily holds the
 * copied-to users, the images and the report text.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

//日志编辑
public class DailyEditSend extends JsondataSend {
    public static class Daily {
        public static class User {//抄送人员
            public long id;
            public String name;
            public String url;
        }

        public static class Image {
            public Image() {
            }

            /**
             * Sets both fields in one call; the no-argument constructor is kept beside it so an
             * empty Image can still be created.
             */
            public Image( long id, String url) {
                this.id = id;
                this.url = url;
            }

            public long id;
            public String url;
        }

        public ArrayList<Image> images = new ArrayList<>();//添加时不需要传图片信息。所有图片信息通过文件列表添加
        public ArrayList<User> users = new ArrayList<>();
        /**
         * Leave id at 0 when adding a log; an edit must carry the existing log's ID.
         */
        public long id;//日志ID（编辑时必传）
        public long reportTime;//填报日期
        public String finishWork;//今日工作总结
        public String nextWork;//下个工作计划
        public String remark;//备注
        /**
         * saveUsers marks whether the users list should be stored as the notification list.
         */
        public boolean saveUsers;//是否设置通知用户
        public int type;//1日报 2周报 3月报
        public int week;//周  周报显示
    }

    public Daily daily = new Daily();
    public String userId;
}
