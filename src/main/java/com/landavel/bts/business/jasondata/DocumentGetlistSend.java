/*
 * Filters files by type code and keyword, paged by start and count.
 */
package com.landavel.bts.business.jasondata;

public class DocumentGetlistSend extends JsondataSend {
    public String userId;
    public String typeCode;
    public String key;
    public int start;
    public int count;

}
