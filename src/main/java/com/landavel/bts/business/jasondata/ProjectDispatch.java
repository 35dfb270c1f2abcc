package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 分配人员后返回；
 */
public class ProjectDispatch extends BaseGet {
}
