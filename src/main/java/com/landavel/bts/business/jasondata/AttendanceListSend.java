package com.landavel.bts.business.jasondata;

/**
 * Attendance list filter; type picks the view, as listed below.
 */
public class AttendanceListSend extends JsondataSend {
    //
    //userId
    //key
//    type=全部记录 0, type=请假记录 1, type=出差记录 2, type=外出记录 3, type=待我审核 4 type=已审核 5 ， type=已处理 6, type=代办事项 7
    //count

    public String userId;
    public String key;
    /**
     * Time range of the query as long timestamps.
     */
    public long startTime;
    public long endTime;
    public int type;	//type=全部记录 0,  type=请假记录 1,  type=出差记录 2, type=外出记录 3, type=待我审核 4  type=已审核 5 type=已处理 6, type=代办事项 7
    public int count;
    public int start;
}
