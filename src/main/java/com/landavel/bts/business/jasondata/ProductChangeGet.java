/*
 * Response that returns a single change id in chgId.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ProductChangeGet extends BaseGet {
    public long chgId;
}
