/*
 * Response that adds a single integer planId to what BaseGet holds.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PlanAdd extends BaseGet {
    public int planId;
}
