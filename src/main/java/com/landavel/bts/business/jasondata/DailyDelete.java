/*
 * Adds no fields, so the result is only what BaseGet carries.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class DailyDelete extends BaseGet {//日志删除
}
