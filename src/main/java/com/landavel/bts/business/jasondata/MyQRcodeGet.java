/*
 * Response model carrying one url string for the QR code.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class MyQRcodeGet extends BaseGet {


    /**
     * url : string
     */

    public String url;

}
