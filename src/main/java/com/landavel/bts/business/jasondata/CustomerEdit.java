/*
 * Adds one field, a long customer id, to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerEdit extends BaseGet {
    public  long custId;
}
