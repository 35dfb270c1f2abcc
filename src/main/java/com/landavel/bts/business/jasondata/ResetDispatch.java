/*
 * Request to redispatch: a user id, a long customer id and an int project type.
 */
package com.landavel.bts.business.jasondata;

/**
 *  重新派单
 *
 */

public class ResetDispatch extends JsondataSend {

    /**
     * userId : 8
     * custId : 504681
     * prjType : 6
     */

    public String userId;
    public long custId;
    public int prjType;
}
