/*
 * Represents a department tree: each Dept holds SubDept children, and each SubDept can hold
 * further SubDepts to any depth. Every list starts null, so a leaf may carry null rather than an
 * empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DeptGetTree extends BaseGet {
    public static class Dept {

        public static class SubDept {
            public ArrayList<SubDept> subDepts;//子部门
            public long id;//部门ID
            public String name;//部门名称
        }
        public ArrayList<SubDept> subDepts;//子部门
        public long id;//部门ID
        public String name;//部门名称
    }

    public ArrayList<Dept> depts;//tree获取返回部门列表
}
