/*
 * Request carrying a single integer type field.
 */
package com.landavel.bts.business.jasondata;

public class PlatFormGetBaseDataSend extends JsondataSend {

    public int type;

}
