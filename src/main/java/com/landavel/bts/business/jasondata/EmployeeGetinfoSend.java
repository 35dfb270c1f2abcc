/*
 * Carries only the user ID whose information is requested.
 */
package com.landavel.bts.business.jasondata;

public class EmployeeGetinfoSend extends JsondataSend {
    public String userId;
}
