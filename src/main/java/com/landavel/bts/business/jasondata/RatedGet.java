/*
 * Holds a parsed customer rating response: a remark plus one entry per rating type with its name,
 * code and star count.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户 评级 响应
 */

public class RatedGet extends BaseGet {

    public String     remark;
    public ArrayList<Rated> rateds;

    {
        // Starts empty, so a response without ratings still gives a list that can be iterated.
        rateds = new ArrayList<>();
    }

    public static class Rated{
        public String typeName;
        public String typeCode;
        public int	    star;
    }
}
