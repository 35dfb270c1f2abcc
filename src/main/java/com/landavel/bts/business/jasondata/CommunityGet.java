/*
 * Response listing entries, each with a long id and a name.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CommunityGet extends BaseGet {
    /**
     * Starts empty, so iteration needs no null check.
     */
    public ArrayList<Community> communitys = new ArrayList<>();

    public static class Community {
        public long id;
        public String name;
    }
}
