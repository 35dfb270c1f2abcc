/*
 * BaseGet subclass whose only field reuses PaymentGetlist.Payment as its payload type.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PayDetailGet extends BaseGet {

    public PaymentGetlist.Payment payment;
}
