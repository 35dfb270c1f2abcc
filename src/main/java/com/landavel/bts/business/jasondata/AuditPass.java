package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Result of an audit approval, holding only the base result fields.
 */
public class AuditPass extends BaseGet{
//    0	    <params>	参数
//
//    1		<param>
//        2			<result></result>	true成功 false失败
//
//        3			<msg></msg>	消息
//        4		</param>

}
