/*
 * Holds a carbon-copy string and a list of Process steps. Each step has an employee name, check
 * time, status name, remark and attached images.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class AuditProcedureGet extends BaseGet {

//    <records>
//    1	    <CurrentEmpName>
//    2        <CheckTime></CheckTime>      审核时间，当为0时候，表示不显示，表示未审核。
//
//3           8 <WfStatusName></WfStatusName>	描述值 转发 通过
//
//            3           9 <Remark></Remark>	备注

//    抄送人
//    2	<carbonCopy></carbonCopy> 	抄送人
    public String carbonCopy;
    /**
     * No initializer, so this is null until filled.
     */
    public ArrayList<Process> records;

    public static class Process{
        public String CurrentEmpName;
        public long CheckTime;
        public String WfStatusName;
        public String Remark;
        public ArrayList<ImageIcon> files;
    }
}
