/*
 * Same shape as CustomerEdit: BaseGet plus a single long customer id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerEditIntent extends BaseGet {
    public  long custId;
}
