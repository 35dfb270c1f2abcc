/*
 * Response wrapper that returns saved invoice header details, reusing the InvoiceModeSend request
 * shape as billInfo.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class InvoiceModeGet extends BaseGet {


    /**
     * billInfo : {"billTitle":"string","billType":0,"taxNo":"string","taxBank":"string","taxAccount":"string","taxAddr":"string","taxPhoneNo":"string"}
     */

    public InvoiceModeSend billInfo;

}
