/*
 * Holds users who can be notified, each with an id, name and photo URL, in a list that starts
 * empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InspectionNotifyUser extends BaseGet {
    public ArrayList<User> users = new ArrayList<>();
    public static class User{
        public long id;
        public String name;
        public String photoUrl;
    }
}
