package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Attendance application list; records starts empty, never null.
 */
public class AttendanceList extends BaseGet {

//    0	<totalRec></totalRec>	总数

// 1	<records>    申请人
//     2	<code></code>     单据编号
//  3	<remark></remark> 事由
//  4	<status></status>    审核状态
//  5	<id></id>    主记录id
//
//     6	<fromCity></fromCity>	出发城市
//     7	<toCity></toCity>	返回城市
//
//        8	<startTime>	开始时间
//9	    <endTime>	结束时间
//
//        10		<days>	时间段
//
//11		<type>	出差：leaveType=1 请假：leaveType=0 忘打卡：leaveType= 外出：leaveType= 事假：leaveType= 年假：leaveType= 病假：leaveType= 婚假：leaveType=
// 12                   <tripType>	出差类型  0国内 1国际	leaceType=0  type=交通工具 0 1飞机 2火车 3汽车 4轮船
//        </records>

    public ArrayList<Record> records = new ArrayList<>();

    /**
     * Summary row of one application, with the same leaveType codes as the detail.
     */
    public static class Record {

        public int leaveType;//	<type></type>	出差：leaveType=1 请假：leaveType=0 忘打卡：leaveType= 外出：leaveType= 事假：leaveType= 年假：leaveType= 病假：leaveType= 婚假：leaveType=
        public long id;
        public String code;
        public String remark;
        public int status;
        public long addTime;
        public int tripType;

        public float days;

        public String fromCity;
        public String toCity;

        public long startTime;//开始时间
        public long endTime;//结束时间

    }


}
