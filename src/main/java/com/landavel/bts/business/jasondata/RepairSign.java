package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 拜访
 */

public class RepairSign extends BaseGet {
}
