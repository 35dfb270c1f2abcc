/*
 * Response to a contract edit that carries back only the contract's id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ContractEdit extends BaseGet {

    /**
     * contractId : 1
     */

    public long contractId;
}
