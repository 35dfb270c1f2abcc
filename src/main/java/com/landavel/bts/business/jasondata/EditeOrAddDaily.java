/*
 * Carries only the long id returned for a newly added log.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class EditeOrAddDaily extends BaseGet {
    public long id;//日志ID（新增时返回）
}
