package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * One page of repair orders for the general list.
 */
public class RepairGetList extends BaseGet {
    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * nums : 0
     * repairs : [{"id":0,"code":"编号","custName":"公司名字","statuName":"状态","newStatus":1,"status":0,"factoryNo":"机器编号","addTime"
     * :1502010101,"reqTime":1502010101,"urgency":0,"phoneNo":"电话号码","addr":"地址","toUser":{"id":359,"name":"维修人员"},"addUser":{"id
     * ":30,"name":"添加人员"},"content":"故障描述","type":"维修类型","remark":"详细信息","repairer":"维修人名"}]
     */

    public ArrayList<Repair> repairs = new ArrayList<>();

    /**
     * List row; type here is a display name string, not an int code.
     */
    public static class Repair {
        /**
         * id : 0
         * code : 编号
         * custName : 公司名字
         * statuName : 状态
         * newStatus : 1
         * status : 0
         * factoryNo : 机器编号
         * addTime : 1502010101
         * reqTime : 1502010101
         * urgency : 0
         * phoneNo : 电话号码
         * addr : 地址
         * toUser : {"id":359,"name":"维修人员"}
         * addUser : {"id":30,"name":"添加人员"}
         * content : 故障描述
         * type : 维修类型
         * remark : 详细信息
         * repairer : 维修人名
         */

        public long id;
        public String code;
        public String custName;
        public String statuName;
        /**
         * The existing note says status 1 is replaced by 8.
         */
        public int newStatus; // 1更换为8
        public int status;
        public String factoryNo;
        public long addTime;
        public long reqTime;
        public int urgency;
        public String phoneNo;
        public String addr;
        /**
         * toUser and addUser have no initializer and are null when the keys are missing.
         */
        public ToUser toUser;
        public AddUser addUser;
        public String content;
        public String type;
        public String remark;
        public String repairer;

        public static class ToUser {
            /**
             * id : 359
             * name : 维修人员
             */

            public long id;
            public String name;
        }

        public static class AddUser {
            /**
             * id : 30
             * name : 添加人员
             */

            public long id;
            public String name;
        }
    }
}
