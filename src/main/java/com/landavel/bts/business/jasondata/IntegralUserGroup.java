/*
 * Holds score user groups, each an id and a name, in a list that starts empty rather than null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntegralUserGroup  extends BaseGet {
    public ArrayList<ScoreUserGroup> scoreUserGroups = new ArrayList<>();

    public static class ScoreUserGroup {
        /**
         * id
         */
        public long id;
        /**
         * 名称
         */
        public String name;
    }
}
