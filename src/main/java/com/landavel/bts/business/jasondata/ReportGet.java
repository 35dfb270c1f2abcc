package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 获取报表
 */

public class ReportGet extends BaseGet {
    //定制类型，1-审核经理，3-业务员
    public String reportType;
}
