/*
 * BaseGet subclass adding no fields, so only BaseGet's own fields are carried.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PaymentDelete extends BaseGet {
    /**
     * 根据上级返回code成功
     */
}
