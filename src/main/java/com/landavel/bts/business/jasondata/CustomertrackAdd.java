/*
 * Adds one long trackId to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomertrackAdd extends BaseGet {
    public  long trackId;
}
