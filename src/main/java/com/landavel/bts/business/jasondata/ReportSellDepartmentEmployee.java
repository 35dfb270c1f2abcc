/*
 * Response rows with user and organisation names, a photo URL, and money kept as a String rather
 * than a number.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReportSellDepartmentEmployee extends BaseGet  {
    public ArrayList<User> users = new ArrayList<>();

    public static class User {
        public String userName;
        public String organName;
        public String money;
        public String photoUrl;
    }
}
