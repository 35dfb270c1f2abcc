/*
 * Request body for editing an existing reminder, with the same fields as ReminderAddSend plus the
 * target id.
 */
package com.landavel.bts.business.jasondata;

public class ReminderEditSend extends JsondataSend {
    //id为要编辑的提醒
    //functionId,0为无,其余为功能Id
    //remindTime用来标识用户选择那个时间
    //content为用户输入自定义备注
    public long id;
    public long functionId;
    public long remindTime;
    public String content;
    /**
     * A long that defaults to 0 when it is not set.
     */
    public long custId;
    public String userId;
}
