/*
 * Response model holding a list of InvoiceProduct entries. The list stays null when the key is
 * absent.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InvoiceProductGet extends BaseGet {

    public ArrayList<com.landavel.bts.business.jasondata.InvoiceProduct> products;

}
