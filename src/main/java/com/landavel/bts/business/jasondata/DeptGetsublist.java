/*
 * Returns sub-departments and employees in two separate lists, both created empty. Each employee
 * carries contact details, position, department name and a favourite flag.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DeptGetsublist extends BaseGet {
    public static class Employ {
        public long id;//用户ID
        public String name;//用户姓名
        public String photoUrl;//头像
        public String postName;//职位名称
        public String phone;//电话号码
        public String deptName;//部门名称
        /**
         * isCollection is true when the employee has been added to favourites.
         */
        public boolean isCollection;//0 未收藏 1: 收藏
        public String code;
        public String shortNo;//短号（商务通对应身份证）


    }

    public static class SubDept {
        public long id;//部门ID
        public String name;//部门名称
    }
    public ArrayList<SubDept> subDepts = new ArrayList<>();;//子部门列表
    public ArrayList<Employ> employs = new ArrayList<>();;//员工列表

}
