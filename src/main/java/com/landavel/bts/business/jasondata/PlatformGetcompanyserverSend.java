/*
 * Request carrying a single code string.
 */
package com.landavel.bts.business.jasondata;

public class PlatformGetcompanyserverSend extends JsondataSend {
    public String code;
}
