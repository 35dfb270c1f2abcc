package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Create or edit an attendance application; type 0 creates, 1 edits by id, and 2 resubmits a
 * recalled record.
 */
public class AttendanceEditSend extends JsondataSend {
//    type类型 0新建 1编辑 2撤回修改重新提交
//0	<params>	参数
//
//1	    <userId>	创建用户
//
//2	    <flowId>	工作id
//
//3		<id>	编码ID	必填	若主表id不为空  type=0 则表示新建数据
//                                                                   <id>编码id  type=1 编辑数据，根据被编辑id 修改数据
// <id>编码id  type=2 撤回修改重新提交，根据被编辑id 修改状态=处理中数据 文件重新上传='修改类型'
//
//                                                              新建用leaveType type leaveType  文件 fileIds  <fileIds>3,4</fileIds>
//           编辑特殊   leaveType   type  文件  fileIds    <fileIds>3,4</fileIds>
//4	    <leaveType>	请假类型	必填
//        请假参数
//        0	<startTime>	开始时间
//1	    <endTime>	结束时间
//2	    <days>	时间段
//3	    <remark>	请假原因
//
//        出差参数
//        0	<tripType>	出差类型  0国内 1国际
//1	    <fromTime>	开始时间
//2     <toTime>	结束时间
//5	    <remark></remark>	事由
//6		<fileIds>3,4</fileIds>	文件ID  用,隔开
//        return
//0	<params>	参数
//
//1	    <result>	true成功 false失败
//2	    <msg></msg>	消息

    public String userId;
    public int type;//0新建 1编辑 2撤回修改重新提交
    /**
     * The boxed fields stay null when unset, which tells apart a value left out from a 0.
     */
    public Long flowId;
    public long id;


    public Integer leaveType;	//	<type></type>	出差：leaveType=1 请假：leaveType=0 忘打卡：leaveType= 外出：leaveType= 事假：leaveType= 年假：leaveType= 病假：leaveType= 婚假：leaveType=

    public String fromCity;//	<fromCity></fromCity>	出发城市
    public String toCity;//	<toCity></toCity>	返回城市

    public Long startTime;//开始时间
    public Long endTime;//结束时间

    public Float days;//时间段



    public String remark;//备注

    /**
     * File ids given as a list, in place of the comma-separated form in the notes above.
     */
    public ArrayList<Integer> fileIds;

    public Integer tripType;//0国内 1国际
}
