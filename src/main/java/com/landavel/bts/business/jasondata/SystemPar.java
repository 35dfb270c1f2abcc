package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * val packs several parameters into one string; see the format note below.
 */
public class SystemPar extends BaseGet{
	
	/** 数据格式解析<br/>
	3、0|13000<br/>
	         "3"日志天数<br/>
	         "0"拜访间隔<br/>
	         "13000"银行-账务查看密码
	 */
	public String val;
}
