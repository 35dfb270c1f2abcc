package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Leave or trip application detail for one record.
 */
public class AttendanceDetail extends BaseGet{
//    1	<code></code>	单据编号
//2	<remark></remark>	备注
//	<status></status>	审核状态
//3	<rowId></rowId>	主记录id
//4	<addUserName></addUserName>	申请人姓名
//5	<addTime></addTime>	申请时间
//6	<type></type>	出差：leaveType=1 请假：leaveType=0 忘打卡：leaveType== 外出：leaveType== 事假：leaveType== 年假：leaveType== 病假：leaveType== 婚假：leaveType==
//7	<fromCity></fromCity>	出发城市
//8	<toCity></toCity>	返回城市

    public Record record;

    /**
     * leaveType 1 is a trip and 0 is a leave; the other codes have no listed values.
     */
    public static class Record{
        public int leaveType;//	<type></type>	出差：leaveType=1 请假：leaveType=0 忘打卡：leaveType= 外出：leaveType= 事假：leaveType= 年假：leaveType= 病假：leaveType= 婚假：leaveType=
        public long id;
        public String code;
        public String remark;
        public int status;
        public long addTime;
        public String addUserName;
        /**
         * Trip type: 0 domestic, 1 international.
         */
        public int tripType;
        public String fromCity;
        public String toCity;

        public long startTime;//开始时间
        public long endTime;//结束时间

        public String opinion;

        /**
         * days is a float, so half days can be held.
         */
        public float days;

        public ArrayList<ImageIcon> files;
    }
}
