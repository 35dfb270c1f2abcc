/*
 * Extends BaseGet with a single long id for the reviewed daily report.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class DailyDailyReview extends BaseGet {// 日报点评
    public long id;//日报ID
}
