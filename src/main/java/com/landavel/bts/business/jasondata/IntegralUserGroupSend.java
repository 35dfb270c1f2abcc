/*
 * Carries only a user id for a score user group request.
 */
package com.landavel.bts.business.jasondata;

public class IntegralUserGroupSend  extends JsondataSend {

    /**
     * userId
     */
    public String userId;
}
