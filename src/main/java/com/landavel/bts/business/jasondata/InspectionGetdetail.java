/*
 * Holds one inspection's type name, customer and address plus its check items. Each item carries
 * its result, images, users to notify, a deadline and a list of handling records, and each
 * handling record has its own image list. All nested lists start empty rather than null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InspectionGetdetail extends BaseGet {
    public ArrayList<Item> items = new ArrayList<>();
    public String typeName;//类型
    public String custName;//客户
    public String addr;//地址

    public static class Item {
        public String name;
        public String remark;
        public int result;//* 0 未发现问题 1 发现问题 2 已解决问题 3 已重检

        public ArrayList<Image> images = new ArrayList<>();
        public ArrayList<NotifyUser> notifyUsers = new ArrayList<>();
        /**
         * limitTime is a primitive long, so it reads 0 when absent.
         */
        public long limitTime;// 要求完成时间

        public ArrayList<Handle> handles = new ArrayList<>();

        /**
         * Handle.Image is a separate type from Item.Image: it adds smallurl, so the two cannot be
         * swapped for each other.
         */
        public static class Handle {
            public String userName;
            public String remark;
            public String roleName;//工程师身份
            public String handleName;
            public ArrayList<Image> images = new ArrayList<>();

            public static class Image {
                public long id;
                public String url;
                public String smallurl;
            }
        }

        public static class NotifyUser {
            public String name;
            public long id;
            public String phone;
        }

        public static class Image {
            public long id;
            public String url;
        }
        /**
         * flag and id follow the nested classes but are fields of Item like those above.
         */
        public int flag;//标记解决前(0)还是解决后(1)
        public int id;
    }
}
