package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 设置用户信息
 */
public class UserSetinfo extends BaseGet {
}
