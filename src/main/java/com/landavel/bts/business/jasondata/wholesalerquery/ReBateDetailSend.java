/*
 * Request for a single rebate document by id for the given user.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.jasondata.JsondataSend;

public class ReBateDetailSend extends JsondataSend {
    public String userId;
    public long id;
}
