/*
 * Sends the user ID with a double longitude and latitude.
 */
package com.landavel.bts.business.jasondata;

public class EmployeeAddtrailSend extends JsondataSend {
    public String userId;
    public double longitude;//经度
    public double latitude;//纬度
}
