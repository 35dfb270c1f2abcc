package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response that wraps one appraise whose fractions arrive as Strings, so any numeric use needs
 * parsing.
 */
public class AfterEvaluateGet extends BaseGet {
    public Appraise appraise;
    public static class Appraise {
        public String evaluateFraction;
        public String custFraction;
        public String custRemark;
    }
}
