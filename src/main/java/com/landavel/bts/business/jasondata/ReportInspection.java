/*
 * Response data with total, qualified and unqualified counts and stored float percents, plus the
 * unqualified projects with their customer, cause and managers.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 审核经理报表
 */

public class ReportInspection extends BaseGet {
    public int totalNum;
    public int qualifiedNum;
    public float qualifiedPercent;
    public int unqualifiedNum;
    public float unqualifiedPercent;

    public ArrayList<UnqualifiedProject> unqualifiedProjects = new ArrayList<>();


    public static class UnqualifiedProject {
        public String link;
        public String manager;
        /**
         * Kept beside the single manager string; nothing here keeps the two in step.
         */
        public ArrayList<Manager> managers = new ArrayList<>();
        /**
         * Boxed, so it may be null.
         */
        public Long custId;
        public String custName;
        public String addr;
        public String cause;


        public static class Manager {

            public long id;
            public String name;
            public String phone;

        }
    }
}
