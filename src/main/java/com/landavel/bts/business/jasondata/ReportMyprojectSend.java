/*
 * Request carrying just the user id for the project counters.
 */
package com.landavel.bts.business.jasondata;

public class ReportMyprojectSend extends JsondataSend {

    public String userId;

}
