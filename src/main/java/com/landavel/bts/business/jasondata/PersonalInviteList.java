/*
 * BaseGet subclass holding invites, each with id, title, publicTime and detailUrl; the list starts
 * null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PersonalInviteList extends BaseGet {

    public ArrayList<Invite> list;

    public static class Invite {

        public long id;
        public String title;
        public long publicTime;
        public String detailUrl;
    }
}
