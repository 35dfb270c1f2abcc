/*
 * Request body for disposing of a reminder, holding the customer, times, type codes, a location,
 * and lists of repairer ids and picture ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ReminderDisposeSend extends JsondataSend {
    //pictures为处理结果附加的图片Id的列表
    public long custId;
    public String remark;
    public long promptTime;
    public long goTime;
    public int cktype;
    public int type;
    public int classType;
    /**
     * latitude, longitude and addr together give the location where the action was taken.
     */
    public double latitude;
    public double longitude;
    public String addr;
    public int urgency;
    public int bydType;
    public String productCode;
    public String maintainName;
    /**
     * Both lists have no initializer and are null until a caller assigns them.
     */
    public ArrayList<Integer> repairer;
    public ArrayList<Integer> pictures;
    public String userId;

}
