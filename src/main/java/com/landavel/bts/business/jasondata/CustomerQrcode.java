/*
 * Adds a single url string to BaseGet; it starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerQrcode extends BaseGet {
    public  String url;
}
