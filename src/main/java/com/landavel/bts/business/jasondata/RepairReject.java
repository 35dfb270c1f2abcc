package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 拒绝工单
 */
public class RepairReject extends BaseGet {
}
