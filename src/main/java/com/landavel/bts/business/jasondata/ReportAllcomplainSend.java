/*
 * Carries only the user id for the totals lookup.
 */
package com.landavel.bts.business.jasondata;

public class ReportAllcomplainSend extends JsondataSend {
 public String userId;
}
