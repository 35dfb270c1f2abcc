/*
 * Wraps one Employee with a name, photo URL, phone, organisation and position. employee starts
 * null, so check it before reading.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class EmployeeGetinfo extends BaseGet {
    public static class Employee {
        public String name;//用户名称
        public String photoUrl;//头像地址
        public String Phone;
        public String OrgName;
        public String PosName;
    }

    public Employee employee;

}
