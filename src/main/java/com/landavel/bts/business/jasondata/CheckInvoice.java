/*
 * Response fields for a customer name, a boolean flag and a customer id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CheckInvoice extends BaseGet {


    public String custName;
    public boolean billFlag;
    public long custId;
}
