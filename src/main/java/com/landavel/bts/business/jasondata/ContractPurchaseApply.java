/*
 * Response to a purchase application that returns only the application id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ContractPurchaseApply extends BaseGet {

    /**
     * applyId : 1
     */

    public long applyId;
}
