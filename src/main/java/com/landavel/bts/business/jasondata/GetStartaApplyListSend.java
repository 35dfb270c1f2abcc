/*
 * Holds a type, keyword, optional begin and end times and paging values for a list request.
 */
package com.landavel.bts.business.jasondata;

public class GetStartaApplyListSend extends JsondataSend {
    public String userId;
    public int type;
    public String key;
    public Long beginTime;//秒值
    public Long endTime;//秒值
    public int start;
    public int count;
}
