/*
 * Response type for closing an order; it adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairFinish extends BaseGet {
    /**
     * ret : 1
     * app_code : 0001
     * app_msg : 该单不能结单，请撤销工单或转派
     */
}
