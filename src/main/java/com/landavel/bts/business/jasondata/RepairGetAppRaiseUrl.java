/*
 * Response carrying one url string on top of the BaseGet fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairGetAppRaiseUrl extends BaseGet {
    /**
     * ret : 1
     * app_code : 10000501
     * app_msg : 成功
     */

    public String url;
}
