/*
 * Response listing the functions a reminder can be linked to, each with an id, a name and a
 * selected flag.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReminderGetfunction extends BaseGet {
    /**
     * Starts as an empty list, and selected defaults to false.
     */
    public ArrayList<Function> functions = new ArrayList<>();

    public static class Function {
        public long id;
        public String name;
        public boolean selected;
    }
}
