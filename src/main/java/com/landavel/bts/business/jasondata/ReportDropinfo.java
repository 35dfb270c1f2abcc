/*
 * Response list of typed entries holding a code, name, count and float percent; the percent is
 * stored, not computed from the counts here.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 审核经理报表
 */

public class ReportDropinfo extends BaseGet {
    public ArrayList<Drop> drops = new ArrayList<>();

    public static class Drop {

        public String typeCode;
        public String typeName;
        public int count;
        public float percent;
    }
}
