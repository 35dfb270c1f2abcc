/*
 * Carries salesman ids joined in one string and a boxed time type.
 */
package com.landavel.bts.business.jasondata;

public class IntelligenceSaleGetSend extends JsondataSend {
    public String userId;
    public String salesmanIds;
    public Integer timeType; //1 表示当月, 2 表示本周.
}
