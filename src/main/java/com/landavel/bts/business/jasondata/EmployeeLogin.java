package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 登录结果
 */
public class EmployeeLogin extends BaseGet
{

	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * 用户名称
	 */
	public String alias;
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 是否为老板
	 */
	public boolean isBoss;
	/**
	 * 是否为经销商
	 */
	public boolean isDealer;
	/**
	 * 是否为初始密码
	 */
	public boolean isDefaultPwd;
	/**
	 * 剩余天数
	 */
	public int leftDay;
    /**
     * 绑定的员工Id
     * */
    public long realUserId;
    /**
     * 绑定的员工真实姓名
     * */
    public String realName;
}
