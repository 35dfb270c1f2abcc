/*
 * Plain data holder extending JsondataSend that carries userId, custId, id and version.
 */
package com.landavel.bts.business.jasondata.simple;

import com.landavel.bts.business.jasondata.JsondataSend;

public class OnlyUserIdCustIdSend extends JsondataSend {
    public String userId;
    public long custId;
    public long id;
    /**
     * A boxed Integer, so unlike the long fields it can be left null instead of defaulting to
     * zero.
     */
    public Integer version;
}
