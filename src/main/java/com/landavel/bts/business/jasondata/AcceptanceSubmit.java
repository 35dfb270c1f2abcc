package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response to an acceptance submission that carries an acceptId on top of the BaseGet fields.
 */
public class AcceptanceSubmit extends BaseGet {
    public int acceptId;
}
