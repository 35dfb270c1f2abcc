/*
 * Names the employee by long empId, plus the user making the request.
 */
package com.landavel.bts.business.jasondata;

public class EmployeeCollectionSend extends JsondataSend {
    public long empId;//员工ID
    public String userId;
}
