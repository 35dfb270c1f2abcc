/*
 * Holds a list of notices, each a type, status and name, in a list that starts empty rather than
 * null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class GetMessageSet extends BaseGet {

    public ArrayList<Notice> notices = new ArrayList<>();

    public static class Notice {
        public int type;
        public int status;
        public String name;
    }
}
