/*
 * A list of User entries with a long userId, userName, orgName and a selected flag that starts
 * false; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomertrackNotifyusers  extends BaseGet{

    public static class User {

        public boolean selected=false;
        public long userId;

        public String userName;
        public String orgName;
    }

    public ArrayList<User> users=new ArrayList<>();

}
