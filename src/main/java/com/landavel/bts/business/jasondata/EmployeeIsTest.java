package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 判断当前登录用户是否为测试模式 调试用户
 * */
public class EmployeeIsTest extends  BaseGet {
    /**
     * 是否为测试模式
     * */
    public boolean whether;
}
