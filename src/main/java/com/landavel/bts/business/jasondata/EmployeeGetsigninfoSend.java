/*
 * Carries only the user ID whose sign-in information is requested.
 */
package com.landavel.bts.business.jasondata;

public class EmployeeGetsigninfoSend extends JsondataSend {//签到信息
    public String userId;
}
