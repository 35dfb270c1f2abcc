/*
 * Holds rule details, each with an id, a name and an allowed score range, in a list that starts
 * empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntegralRuleDetail extends BaseGet {
    public ArrayList<RuleDetail> ruleDetails = new ArrayList<>();

    /**
     * maxScore and minScore are primitives, so an absent bound reads as 0.
     */
    public static class RuleDetail {
        /**
         * id
         */
        public long id;
        /**
         * 名称
         */
        public String name;
        /**
         * 收分范围上限
         */
        public float maxScore;
        /**
         * 收分范围下限
         */
        public float minScore;
    }
}
