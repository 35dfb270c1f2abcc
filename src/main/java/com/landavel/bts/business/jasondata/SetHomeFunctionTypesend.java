/*
 * Request setting an int type code for one user id.
 */
package com.landavel.bts.business.jasondata;

public class SetHomeFunctionTypesend extends JsondataSend {

    public String userId;

    //0-居家 1-企业
    public int type;
}
