/*
 * BaseGet subclass adding only a long paymentId to the base fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PaymentEdit extends BaseGet {

    /**
     * 收款修改返回
     */

    public long paymentId;

}
