/*
 * Request body for a new reminder, tying a function, a time and a note to a customer and a user.
 */
package com.landavel.bts.business.jasondata;

public class ReminderAddSend extends JsondataSend {
    //functionId,0为无,其余为功能Id
    //remindTime用来标识用户选择那个时间
    //content为用户输入自定义备注
    public long functionId;
    public long remindTime;
    public String content;
    /**
     * A long that defaults to 0 when it is not set.
     */
    public long custId;
    public String userId;
}
