/*
 * Holds score rules, each just an id and a name, in a list that starts empty so iteration needs no
 * null check.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntegralRule extends BaseGet {
    public ArrayList<Rule> rules = new ArrayList<>();

    public static class Rule {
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
