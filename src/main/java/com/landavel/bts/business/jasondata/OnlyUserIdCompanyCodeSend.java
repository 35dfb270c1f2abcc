/*
 * JsondataSend subclass carrying only a user id and a company code string.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdCompanyCodeSend extends JsondataSend {
    /**
     * userId, companyCode
     */
    public String userId;
    public String companyCode;
}
