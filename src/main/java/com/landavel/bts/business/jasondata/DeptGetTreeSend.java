/*
 * type is a boxed Integer, so it can be left null.
 */
package com.landavel.bts.business.jasondata;

public class DeptGetTreeSend extends JsondataSend {
    public String userId;
    public Integer type;// 0:获取完整树或者当前登录用户所在的树(属主部门和设置了允许查看用户的部门)  1:获取考勤部门树（可见全部部门）
}
