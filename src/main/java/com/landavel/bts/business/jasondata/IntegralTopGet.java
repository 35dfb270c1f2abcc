/*
 * Holds a ranking list; each entry pairs a user with a score and a rank index, and the list starts
 * empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntegralTopGet extends BaseGet {
    public ArrayList<ScoreTop> scoreTops = new ArrayList<>();

    public static class ScoreTop {
        /**
         * 员工信息
         */
        public User user;
        /**
         * 积分
         */
        public float score;
        /**
         * 排名
         */
        public int index;
    }

    /**
     * User is nested in IntegralTopGet itself, not in ScoreTop, so it is referred to as
     * IntegralTopGet.User.
     */
    public static class User{
        public long id;
        public String name;
        public String deptName;
        public String photoUrl;
    }
}
