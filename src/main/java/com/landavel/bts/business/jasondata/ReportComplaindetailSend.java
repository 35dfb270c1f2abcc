/*
 * Combines a search key, begin and end times, a time type, an int typeCode and start/count paging,
 * with the user id.
 */
package com.landavel.bts.business.jasondata;

public class ReportComplaindetailSend extends JsondataSend
{
    
    public String userId;
    
    public String key;

    public long beginTime;

    public long endTime;

    public int timeType;
    
    public int typeCode;
    
    public int count;

    public int start;

}
