/*
 * Adds no fields; the confirmation result rests entirely on BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class DeliveryConfirm extends BaseGet {
}
