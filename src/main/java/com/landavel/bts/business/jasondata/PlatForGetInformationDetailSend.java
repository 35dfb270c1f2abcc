/*
 * Request carrying only the id of the information record to fetch.
 */
package com.landavel.bts.business.jasondata;

public class PlatForGetInformationDetailSend extends JsondataSend {
    public long id ;
}
