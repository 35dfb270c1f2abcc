/*
 * Response to saving product expiry times; it adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ContractSetProductExpiryTime extends BaseGet {
}
