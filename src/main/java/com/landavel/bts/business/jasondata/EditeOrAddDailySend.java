package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Like the edit request; each instance holds its own Daily.
 */
public class EditeOrAddDailySend extends JsondataSend {
    public static class Daily {
        public static class User {//抄送人员
            public long id;
            public String name;
        }
        public static class Image {
            public long id;
            public String url;
        }
        public ArrayList<Image> images = new ArrayList<>();//添加时不需要传图片信息。所有图片信息通过文件列表添加
        public ArrayList<User> users = new ArrayList<>();
        public long id;//日志ID（编辑时必传）
        public long reportTime;//填报日期
        public String finishWork;//今日工作总结
        public String nextWork;//下个工作计划
        public String remark;//备注
        public int type;//1日报 2周报 3月报
        public int week;//周  周报显示
    }
    public String userId;
    /**
     * Each request holds its own Daily, which is serialized with it.
     */
    public Daily daily = new Daily();
}
