package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 修改期望时间
 */
public class RepairSetTime extends BaseGet {
}
