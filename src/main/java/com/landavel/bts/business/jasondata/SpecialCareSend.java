/*
 * Request setting an int special-care flag for one customer.
 */
package com.landavel.bts.business.jasondata;

public class SpecialCareSend extends JsondataSend {

    /**
     * userId : 8
     * custId : 2
     * specialCare : 1
     */

    public String userId;
    public long custId;
    //是否特殊关注
    public int specialCare;

}
