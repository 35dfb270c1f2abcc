/*
 * Plain data holder extending JsondataSend that selects one month, by year and month, for the
 * given userId.
 */
package com.landavel.bts.business.jasondata.employee;

import com.landavel.bts.business.jasondata.JsondataSend;

public class EmployeeMySalaryGetSend extends JsondataSend {
    public String userId;
    public int year;
    public int month;
}
