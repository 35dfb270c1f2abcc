/*
 * Response sale counters: five int counts and three boxed Double amounts.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ReportMysale extends BaseGet {

    public int intentCount;
    public int contractCount;
    public int dropCount;
    public int complainCount;
    public int resCount;
    /**
     * Boxed Double amounts may be null.
     */
    public Double payMoney;
    public Double realPayMoney;
    public Double contractMoney;
}
