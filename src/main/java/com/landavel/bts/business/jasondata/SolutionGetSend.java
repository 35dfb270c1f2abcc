/*
 * Request naming the user and customer whose solution data is read.
 */
package com.landavel.bts.business.jasondata;

//方案设计
public class SolutionGetSend extends JsondataSend {

    /**
     * userId : 8
     * custId : 533910
     */

    public String userId;
    public long custId;
}
