/*
 * Response for one audit flow: a nested Commflow with type, code, status, text fields, numbered
 * extra string, time and image slots, notify users, audit steps, customers and files.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class CommonAuditDetail extends BaseGet {

    /**
     * Null until assigned; guard before reading any flow field.
     */
    public Commflow commflow;

    public static class Commflow {

        public Type type;

        public String code;
        public long id;
        public String content;
        public long flowId;
        public String remark;
        public String opinion;
        public int status;
        public String userName;
        public long time;
        public String phoneNo;

        /**
         * A single String here, whereas CommonAuditEditSend sends file ids as a list of Integer.
         */
        public String fileIds;
        public String fileIds_name;
        /**
         * Ten numbered string slots, five long time slots and five image slots, each image paired
         * with a matching _name field.
         */
        public String defString1;
        public String defString2;
        public String defString3;
        public String defString4;
        public String defString5;
        public String defString6;
        public String defString7;
        public String defString8;
        public String defString9;
        public String defString10;
        public long defTime1;
        public long defTime2;
        public long defTime3;
        public long defTime4;
        public long defTime5;
        public String defImage1;
        public String defImage1_name;
        public String defImage2;
        public String defImage2_name;
        public String defImage3;
        public String defImage3_name;
        public String defImage4;
        public String defImage4_name;
        public String defImage5;
        public String defImage5_name;

        /**
         * notifyUsers, auditSteps and files have no initializer and stay null until set, while
         * customer below starts as an empty list.
         */
        public ArrayList<User> notifyUsers;
        public ArrayList<AuditStep> auditSteps;
        public ArrayList<Customer> customer = new ArrayList<>();
        public ArrayList<ImageIcon> files;

        public static class Type {
            public String name;
            public String code;
        }

        public static class User {
            public String name;
            /**
             * Boxed Long, so an absent id stays null instead of becoming 0.
             */
            public Long id;
            public String url;
        }

        public static class AuditStep {
            /**
             * Each step holds its own list of users, null until assigned.
             */
            public ArrayList<User> users;

        }

        public static class Customer {
            public long id;
            public String addr;
            public int custType;
            public String name;
            /**
             * Defaults to 0 so an unset amount reads as zero.
             */
            public double money = 0;
        }
    }

}
