/*
 * Response for a repair's appraisal, holding a signdata string and an int degree.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairAppRaiseDetail extends BaseGet {
    /**
     * Null until it is assigned.
     */
    public AppRaise appraise;

    public static class AppRaise {
        public String signdata;
        public int degree;
    }

}
