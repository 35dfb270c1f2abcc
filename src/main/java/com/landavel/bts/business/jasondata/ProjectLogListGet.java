/*
 * Response listing project logs, each with its customer, author, code, remark, time, type name,
 * images and status.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectLogListGet extends BaseGet {

    /**
     * Starts empty, so a fresh response has no null prjlogs list.
     */
    public ArrayList<ProjectLog> prjlogs = new ArrayList<>();

    public static class ProjectLog {
        public long id;
        public Customer customer;
        public User user;
        public String code;
        public String remark;
        public long logTime;
        public String typeName;
        public ArrayList<Image> images = new ArrayList<ProjectLogListGet.ProjectLog.Image>();
        /**
         * Boxed Integer starting at 0 rather than null, so a fresh log reads as status 0.
         */
        public Integer status = 0;

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }

        /**
         * Holds both photo and photoUrl as separate strings.
         */
        public static class User {
            public long id;
            public String name;
            public String phone;
            public String photo;
            public String photoUrl;
        }

        public static class Customer {
            public long id;
            public String name;
            public String phoneNo;
            public String addr;
        }

    }
}
