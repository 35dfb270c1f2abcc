/*
 * Carries three string fields on top of BaseGet and no logic; callers read them directly.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class AfterReceiptSet extends BaseGet {
//    2	<risetest>最低发票金额为100元</risetest>	最低发票金额为100元
//
//3	<bottomurl>www.baidu.com</bottomurl>	底外链接
//
//4	<riseurl>www.taobao.com</riseurl>	最低发票金额文字点击外链接

    public String risetest;
    public String bottomurl;
    public String riseurl;
}
