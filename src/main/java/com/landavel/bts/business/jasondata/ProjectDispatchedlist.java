/*
 * Response listing customers with contact, house, payment and signing details. Each customer also
 * has manager, checker and dispatcher names, and groups of managers and checkers with a status
 * each.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 查看派单；
 */
public class ProjectDispatchedlist extends BaseGet {

    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public long custId;
        public String photoUrl; // 合同图片？
        public String custName;
        public String phoneNo;
        public String addr;
        public String houseLayout; //户型结构;
        public float area; // 面积
        public String paymentInfo; //付款情况
        /**
         * 签约时间
         */
        public long time;
        public int prjType;  // 工程类型

        public String manger;
        public String checker;
        public String dispatcher;
        /**
         * Starts empty, so a fresh Customer never has a null groupNames list.
         */
        public ArrayList<GroupName> groupNames = new ArrayList<>();
        public static class GroupName {
            public String groupName;
            /**
             * The explicit type arguments build the same empty lists the diamond form would.
             */
            public ArrayList<Manager> manager = new ArrayList<ProjectDispatchedlist.Customer.GroupName.Manager>();
            public ArrayList<Checker> checker = new ArrayList<ProjectDispatchedlist.Customer.GroupName.Checker>();

            /**
             * Checker and Manager hold the same two fields, a name and an int status, but are
             * separate types.
             */
            public static class Checker {
                public String name;
                public int status;
            }

            public static class Manager {
                public String name;
                public int status;
            }
        }
    }
}
