/*
 * BaseGet subclass adding two URL strings, alipayurl and wxurl.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PaymentQRCode extends BaseGet {

    public String alipayurl;
    public String wxurl;
}
