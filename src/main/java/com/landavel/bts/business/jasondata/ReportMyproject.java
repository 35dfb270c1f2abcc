/*
 * Response counters: start, wait and finish counts plus inspection, qualified and unqualified
 * counts, six plain ints defaulting to 0.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 业务员我的客户统计
 */
public class ReportMyproject extends BaseGet {
    public int startCount;
    public int waitCount;
    public int finishCount;

    public int inspecCount;
    public int qualifiedCount;
    public int unqualifiedCount;
}
