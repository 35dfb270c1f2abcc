/*
 * Holds one Employee record extending BaseGet, with name, photo, contact, organization and
 * position fields.
 */
package com.landavel.bts.business.jasondata.employee;

import com.landavel.bts.business.bean.BaseGet;

public class GetInfoNew extends BaseGet {
    public Employee employee;

    public static class Employee {
        public String name;// 姓名
        public String photoUrl;// 图片地址
        /**
         * Phone, OrgName and PosName start with a capital letter unlike the other fields, so any
         * name-based mapping sees them under those exact spellings.
         */
        public String Phone;// 手机号码
        public String salerMan;// 经销商业务员
        public String salerTellNo;// 业务员电话
        public String commanyName;//公司名称
        public String distributorName;//经销商名称
        public String distributorLevel;//经销商级别
        public String OrgName;//组名称
        public String PosName;//岗位名
        public int type;//人的类型（1、营业厅、2、经销商）
    }
}
