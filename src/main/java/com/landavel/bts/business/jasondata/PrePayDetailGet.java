/*
 * Response that reuses the Parcelable PrePaymentList.PrePayment record to hold one prepayment.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PrePayDetailGet extends BaseGet {
    public PrePaymentList.PrePayment prePayment;
}
