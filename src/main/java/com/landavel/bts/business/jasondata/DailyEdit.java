/*
 * Returns the log's long id, which is filled in when a new log is created.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class DailyEdit extends BaseGet {//日志编辑
    public long id;//日志ID（新增时返回
}
