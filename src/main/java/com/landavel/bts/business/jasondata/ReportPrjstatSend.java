/*
 * Request carrying just the user id for the project statistics.
 */
package com.landavel.bts.business.jasondata;

public class ReportPrjstatSend extends JsondataSend {

    public String userId;
}
